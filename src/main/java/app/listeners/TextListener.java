package app.listeners;

/**
 * Receives each changed text, and separately a submit signal without text.
 */
public interface TextListener {
    void onTextChanged(final String text);

    void onSubmit();
}
