package interfaceUtils;

/**
 * A row itself was tapped at this adapter position.
 */
public interface OnItemRecycleClick {
    void onItemClick(int position);
}
