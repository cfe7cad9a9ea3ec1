package standin.launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Stand-in launcher part: the server console. The stand-ins hook their console words into it
 * (lands, nations, link, discord), and everything a player, the console or Discord is sent is
 * printed through it as one readable line, which tests can wait for.
 */
public final class Console {
    private static final Map<String, Consumer<String>> WORDS = new ConcurrentHashMap<>();
    private static final List<String> LINES = new ArrayList<>();

    private Console() {
    }

    /** Lines starting with {@code word} go to {@code action}, which gets the rest of the line. */
    public static void register(String word, Consumer<String> action) {
        WORDS.put(word, action);
    }

    /** Runs a line through a registered word; false when no word takes it. */
    public static boolean handle(String line) {
        String[] parts = line.trim().split(" ", 2);
        Consumer<String> action = WORDS.get(parts[0]);
        if (action == null) return false;
        action.accept(parts.length > 1 ? parts[1] : "");
        return true;
    }

    public static void print(String line) {
        System.out.println(line);
        synchronized (LINES) {
            LINES.add(line);
            LINES.notifyAll();
        }
    }

    /** Waits for a printed line that matches, up to {@code millis}; returns it, or null. */
    public static String await(Predicate<String> match, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        int seen = 0;
        synchronized (LINES) {
            while (true) {
                for (; seen < LINES.size(); seen++) {
                    if (match.test(LINES.get(seen))) return LINES.get(seen);
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                LINES.wait(left);
            }
        }
    }
}
