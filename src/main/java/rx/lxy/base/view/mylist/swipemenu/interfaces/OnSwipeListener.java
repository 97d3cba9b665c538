/*
 * Callbacks marking the start and end of a swipe on the list row at a given position.
 */
package rx.lxy.base.view.mylist.swipemenu.interfaces;

public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
