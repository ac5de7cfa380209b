package butterknife.internal;

/**
 * ButterKnife's debounce flag is static and is switched back on by a post to the main looper that a
 * test may never run: open it before each test.
 */
public class ClickGate {
    public static void open() {
        DebouncingOnClickListener.enabled = true;
    }
}
