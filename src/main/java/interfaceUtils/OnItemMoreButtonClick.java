package interfaceUtils;

/**
 * A row's more (or action) button was tapped at this adapter position.
 */
public interface OnItemMoreButtonClick {
    void onItemClick(int position);
}
