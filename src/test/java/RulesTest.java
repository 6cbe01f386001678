/*
 * Calls Main's helpers directly once the game is at the main menu. wrapLength gives how many
 * characters from a start index fit on one line, replacePlaceholder and splitPart fill and split
 * texts, the level and letter counters wrap, and loadIfChanged switches the loaded set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: wrapping and placeholders, wrapping counters, the loading sets. */
public class RulesTest {
    /**
     * SIX is 60 pixels, room for ten characters of the text font.
     */
    private static final int TEXT = 1, SIX = 60; // the text font is 6 pixels a character

    @Before
    public void toMainMenu() {
        Play.toMainMenu();
    }

    @Test
    public void textWrapsAtSpacesAndHyphensWithinItsWidth() {
        // Ten characters reach "one two th", so the line breaks after the last space, keeping it:
        // 8 characters.
        assertEquals("one two ", wrapped("one two three four", SIX));
        assertEquals("a forced break", "ab|", wrapped("ab|cd", SIX));
        assertEquals("a word longer than the line is cut", "abcdefghij", wrapped("abcdefghijklmnop", SIX));
        // At 30 pixels five characters fit, and "well-" ends exactly on its hyphen.
        assertEquals("well-", wrapped("well-known thing", 30));
        assertEquals("no break before '?'", "Why not ? ", wrapped("Why not ? yes", SIX));
        // "Level 1234" fills the line, so the break goes before the number; between numbers the
        // line is cut at ten characters instead.
        assertEquals("a break before a number", "Level ", wrapped("Level 12345 x", SIX));
        assertEquals("none between numbers", "12 34 56 7", wrapped("12 34 56 78 90", SIX));
        assertEquals("no room: the spaces alone", 1, Main.wrapLength(TEXT, 0, "a b", 1));
        assertEquals("the next line starts after the break", "three four",
                "one two three four".substring(8, 8 + Main.wrapLength(TEXT, SIX, "one two three four", 8)));
    }

    private static String wrapped(String s, int width) {
        return s.substring(0, Main.wrapLength(TEXT, width, s, 0));
    }

    @Test
    public void placeholdersTakeTheirValuesAndListsSplitIntoFields() {
        StringBuffer text = new StringBuffer("Round {0}|Bonus {1}, {1}");
        Main.replacePlaceholder(text, 1, "20000");
        assertEquals("Round {0}|Bonus 20000, 20000", text.toString());
        // The value put in for {0} is not expanded again, though it reads as placeholder 1.
        Main.replacePlaceholder(text, 0, "{1}");
        assertEquals("a value is not read again", "Round {1}|Bonus 20000, 20000", text.toString());
        assertEquals("Exit", Main.splitPart("Select,Exit", 1, ','));
        assertNull("no such field", Main.splitPart("Select,Exit", 2, ','));
        assertNull("the blank language-code list names no file", Main.splitPart("", 0, ','));
        text = new StringBuffer("Score {1");
        Main.replacePlaceholder(text, 1, "5");
        assertEquals("an open brace near the end", "Score {1", text.toString());
    }

    @Test
    public void countersWrapAtTheirEnds() {
        int best = Main.maxLevel, level = Main.levelNumber;
        // With both at 99, a step forward wraps to 1 and a step back from 1 gives 99. The old
        // values are put back afterwards because these counters are shared static state.
        Main.maxLevel = 99;
        Main.levelNumber = 99;
        Main.nextLevel();
        assertEquals("past 99 comes 1", 1, Main.levelNumber);
        Main.previousLevel();
        assertEquals("before 1 comes 99, not 100", 99, Main.levelNumber);
        Main.maxLevel = best;
        Main.levelNumber = level;

        StringBuffer saved = Main.initials;
        Main.initials = new StringBuffer("Z  ");
        Main.cursorIndex = 0;
        Main.nextLetter();
        assertEquals("past Z comes the blank", ' ', Main.initials.charAt(0));
        // The letter cycle has 28 places: 28 steps back from the blank return to it, and one more
        // reaches Z.
        for (int i = 0; i < 28; i++) {
            Main.prevLetter();
        }
        assertEquals("28 letters round", ' ', Main.initials.charAt(0));
        Main.prevLetter();
        assertEquals('Z', Main.initials.charAt(0));
        Main.initials = saved;
    }

    @Test
    public void aLoadSetLoadsWhatItsMaskSelectsAndFreesTheRest() {
        // Set 2 holds none of the string, sound or frame that set 7 brings, so loading it frees
        // them and they read as null.
        load(2); // no string, frame or sound is in set 2
        assertNull(Main.getString(53));
        assertNull(Main.getSound(0));
        assertNull(Main.getFrameImage(17, 0));
        long start = System.currentTimeMillis();
        load(7); // the menu set
        assertTrue("a set takes a second at least", System.currentTimeMillis() - start >= 1000);
        assertEquals("Sound", Main.getString(53));
        assertNotNull(Main.getSound(0));
        assertNotNull(Main.getFrameImage(17, 0));
        assertFalse("a new set starts over", Main.loadIfChanged(7 | 131072, -1, -1, true, false));

        load(2);
        // Two calls with false as the fourth argument load part of the menu set before set 2
        // replaces it. The full load of 7 afterwards must still give each existing frame an image.
        Main.loadIfChanged(7, -1, -1, false, false);
        Main.loadIfChanged(7, -1, -1, false, false); // one image of the menu set, then it changes
        load(2);
        load(7);
        for (int frame = 0; frame < 44; frame++) {
            assertTrue("frame " + frame, !Main.hasFrame(frame) || Main.getFrameImage(frame, 0) != null);
        }
    }

    private static void load(int set) {
        long end = System.currentTimeMillis() + 10000;
        // loadIfChanged returns true once the set is in place; until then the helper yields and
        // calls again, for up to ten seconds.
        while (!Main.loadIfChanged(set, -1, -1, true, false)) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.yield();
        }
    }
}
