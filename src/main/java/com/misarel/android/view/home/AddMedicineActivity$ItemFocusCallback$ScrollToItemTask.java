package com.misarel.android.view.home;

import com.misarel.android.utils.MedicineUtils;

/**
 * Runnable posted by the item focus callback to bring the edited row into view. Positions 0 to 11
 * scroll the list itself; every other position, negative ones included, scrolls the outer
 * container to a fixed offset.
 */
class AddMedicineActivity$ItemFocusCallback$ScrollToItemTask implements Runnable {
    final /* synthetic */ AddMedicineActivity$ItemFocusCallback this$1;
    final /* synthetic */ int val$position;

    AddMedicineActivity$ItemFocusCallback$ScrollToItemTask(AddMedicineActivity$ItemFocusCallback callback, int i) {
        this.this$1 = callback;
        this.val$position = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        int i = this.val$position;
        // the first items are reached through the list, later ones by scrolling the container
        if (i >= 0 && i < 12) {
            this.this$1.activity.recyclerView.smoothScrollToPosition(this.val$position);
        } else if (i >= 12 && i < 16) {
            if (MedicineUtils.getDisplayHeight(this.this$1.activity) < 2400) {
                // scrollTo sets an absolute offset. 350 is used below a display height of 2400 and
                // 400 otherwise. Repeated calls land in the same place.
                this.this$1.activity.listContainer.scrollTo(0, 350);
            } else {
                this.this$1.activity.listContainer.scrollTo(0, 400);
            }
        } else if (MedicineUtils.getDisplayHeight(this.this$1.activity) < 2400) {
            // Positions 16 and above use 460, or 500 on displays 2400 or taller.
            this.this$1.activity.listContainer.scrollTo(0, 460);
        } else {
            this.this$1.activity.listContainer.scrollTo(0, 500);
        }
    }
}
