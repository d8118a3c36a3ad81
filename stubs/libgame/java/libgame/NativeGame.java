// Stand-in for the native game (libgame.so): the calls that the Java side makes to its native
// methods, kept in order as "Name(arg, arg)", a byte array by its length.
package libgame;

import java.util.ArrayList;
import java.util.List;

public final class NativeGame {
    public static final List<String> calls = new ArrayList<>();

    private NativeGame() {
    }

    static void receive(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i] instanceof byte[] ? ((byte[]) args[i]).length + " bytes" : args[i]);
        }
        calls.add(call.append(')').toString());
    }
}
