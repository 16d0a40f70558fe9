#!/usr/bin/env bash
# Compiles the whole tree with no excludes (pieces X.N.java aside) and prints the count of errors
# per package, then per file (the files with errors are written to target/whole-tree-errors.txt).
# Usage: bash tools/whole-tree.sh [--files]
set -u
cd "$(dirname "$0")/.."
log=target/whole-tree.log
mkdir -p target
mvn -B -ntp -Pwhole compile > "$log" 2>&1
grep -E '^\[ERROR\] /.*\.java:\[[0-9]+,[0-9]+\]' "$log" | sed -E 's/^\[ERROR\] ([^:]*\.java):\[.*/\1/' | sed "s#^$PWD/##" | sort > target/whole-tree-error-lines.txt
uniq -c target/whole-tree-error-lines.txt | sort -rn > target/whole-tree-errors.txt
echo "errors: $(wc -l < target/whole-tree-error-lines.txt) in $(wc -l < target/whole-tree-errors.txt) files"
echo "per package:"
sed -E 's#^(src/main/java|stubs/java)/##; s#/[^/]*\.java$##; s#/#.#g' target/whole-tree-error-lines.txt | sort | uniq -c | sort -rn
if [ "${1:-}" = "--files" ]; then echo "per file:"; cat target/whole-tree-errors.txt; fi
