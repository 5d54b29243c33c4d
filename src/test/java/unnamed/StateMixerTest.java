/*
 * Tests StateMixer through the CipherState it is built on, reading and writing every declared
 * field by reflection. One test checks that the process arguments do not change the outcome and
 * that repeated calls keep changing the state. Another checks that each bit position of the words
 * is mixed only with the same bit position. A third checks that a null state fails when process is
 * called.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import org.junit.Test;

public class StateMixerTest {
    /**
     * The field order from getDeclaredFields fixes the index of each word in the arrays returned
     * by words.
     */
    private static final Field[] FIELDS = CipherState.class.getDeclaredFields();

    private static CipherState random(long seed) throws IllegalAccessException {
        Random random = new Random(seed);
        CipherState state = new CipherState();
        for (Field field : FIELDS) {
            field.setInt(state, random.nextInt());
        }
        return state;
    }

    private static int[] words(CipherState state) throws IllegalAccessException {
        int[] words = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            words[i] = FIELDS[i].getInt(state);
        }
        return words;
    }

    @Test
    public void sameStateGivesSameWordsAndASecondCallMovesOn() throws IllegalAccessException {
        // Using the same seed gives both states equal words, so any later difference can come only
        // from the arguments passed to process.
        CipherState one = random(1), two = random(1);
        BlockCipher first = new StateMixer(one), second = new StateMixer(two);
        first.process(null, null);
        second.process(new byte[16], new byte[16]);
        int[] afterOne = words(one);
        assertEquals(Arrays.toString(afterOne), Arrays.toString(words(two)));
        first.process(null, null);
        assertNotEquals(Arrays.toString(afterOne), Arrays.toString(words(one)));
    }

    @Test
    public void eachBitLaneDependsOnlyOnItsOwnLane() throws IllegalAccessException {
        CipherState low = random(2), high = random(3), mixed = new CipherState();
        for (Field field : FIELDS) {
            // Bit 0 of each word comes from low and bits 1 to 31 come from high, so after one call
            // the mixed state must match low in bit 0 and high in every other bit.
            field.setInt(mixed, field.getInt(low) & 1 | field.getInt(high) & ~1);
        }
        for (CipherState state : new CipherState[] {low, high, mixed}) {
            new StateMixer(state).process(null, null);
        }
        for (Field field : FIELDS) {
            assertEquals(field.getName(), field.getInt(low) & 1, field.getInt(mixed) & 1);
            assertEquals(field.getName(), field.getInt(high) & ~1, field.getInt(mixed) & ~1);
        }
    }

    @Test(expected = NullPointerException.class)
    public void aNullStateThrowsOnProcess() {
        new StateMixer(null).process(null, null);
    }
}
