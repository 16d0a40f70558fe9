#!/usr/bin/env bash
# Compiles the whole tree with no excludes (pieces X.N.java aside) and prints the count of errors
# per package, then per file. Each run builds in its own folder, so several can run at once; the log
# is copied to target/whole-tree.log and the files with errors to target/whole-tree-errors.txt.
# Usage: bash tools/whole-tree.sh [--files]
set -u
cd "$(dirname "$0")/.."
out=$(mktemp -d /tmp/whole-tree.XXXXXX)
log=$out/whole-tree.log
mvn -B -ntp -Pwhole compile -Dbuild.dir="$out/target" > "$log" 2>&1
grep -E '^\[ERROR\] /.*\.java:\[[0-9]+,[0-9]+\]' "$log" | sed -E 's/^\[ERROR\] ([^:]*\.java):\[.*/\1/' | sed "s#^$PWD/##" | sort > "$out/lines.txt"
uniq -c "$out/lines.txt" | sort -rn > "$out/errors.txt"
mkdir -p target && cp "$log" target/whole-tree.log && cp "$out/errors.txt" target/whole-tree-errors.txt
grep -q 'BUILD SUCCESS\|COMPILATION ERROR\|Compilation failure' "$log" || { echo "build failed before javac:"; grep ERROR "$log" | head -20; }
echo "errors: $(wc -l < "$out/lines.txt") in $(wc -l < "$out/errors.txt") files (log: $log)"
echo "per package:"
sed -E 's#^(src/main/java|stubs/java)/##; s#/[^/]*\.java$##; s#/#.#g' "$out/lines.txt" | sort | uniq -c | sort -rn
if [ "${1:-}" = "--files" ]; then echo "per file:"; cat "$out/errors.txt"; fi
rm -rf "$out/target"
