package interfaceUtils;

/**
 * Result of a background task: onSuccess with what it produced, or onError.
 */
public interface OnTaskComplete {
    void onSuccess(Object object);

    void onError();
}
