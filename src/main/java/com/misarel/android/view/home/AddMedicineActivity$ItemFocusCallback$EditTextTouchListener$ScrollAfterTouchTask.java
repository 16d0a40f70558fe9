package com.misarel.android.view.home;

import com.misarel.android.utils.MedicineUtils;

/**
 * Same scroll rules as the focus callback's task, but it takes its position from the enclosing
 * touch listener. Keep the two in step.
 */
class AddMedicineActivity$ItemFocusCallback$EditTextTouchListener$ScrollAfterTouchTask implements Runnable {
    final /* synthetic */ AddMedicineActivity$ItemFocusCallback$EditTextTouchListener this$2;

    AddMedicineActivity$ItemFocusCallback$EditTextTouchListener$ScrollAfterTouchTask(
            AddMedicineActivity$ItemFocusCallback$EditTextTouchListener listener) {
        this.this$2 = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        int i = this.this$2.val$position;
        // Positions 0 to 11 are reached through the list. Positions 12 to 15 use offset 350 or
        // 400, and everything else uses 460 or 500, depending on display height.
        if (i >= 0 && i < 12) {
            this.this$2.this$1.activity.recyclerView.smoothScrollToPosition(this.this$2.val$position);
        } else if (i >= 12 && i < 16) {
            if (MedicineUtils.getDisplayHeight(this.this$2.this$1.activity) < 2400) {
                this.this$2.this$1.activity.listContainer.scrollTo(0, 350);
            } else {
                this.this$2.this$1.activity.listContainer.scrollTo(0, 400);
            }
        } else if (MedicineUtils.getDisplayHeight(this.this$2.this$1.activity) < 2400) {
            this.this$2.this$1.activity.listContainer.scrollTo(0, 460);
        } else {
            this.this$2.this$1.activity.listContainer.scrollTo(0, 500);
        }
    }
}
