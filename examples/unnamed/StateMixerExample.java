package unnamed;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Fills a CipherState with the words given on the command line (hex as 0x..., or decimal), cycling
 * through them over the fields in name order, then runs StateMixer twice and prints some of the
 * words that process accumulates into after each call.
 */
public class StateMixerExample {

    public static void main(String[] args) throws IllegalAccessException {
        if (args.length == 0) {
            System.err.println("usage: StateMixerExample WORD [WORD ...]   (e.g. 0x1234abcd 42)");
            System.exit(2);
        }
        CipherState state = new CipherState();
        Field[] fields = CipherState.class.getDeclaredFields();
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        for (int i = 0; i < fields.length; i++) {
            fields[i].setInt(state, Long.decode(args[i % args.length]).intValue());
        }
        BlockCipher cipher = new StateMixer(state);
        for (int call = 1; call <= 2; call++) {
            cipher.process(null, null);
            System.out.printf("call %d: F=%08x M=%08x Q=%08x y=%08x E=%08x A=%08x%n",
                    call, state.F, state.M, state.Q, state.y, state.E, state.A);
        }
    }
}
