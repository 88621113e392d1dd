package lotus.tunnelf.utilities;

import java.util.Random;

// Random helpers shared by the visuals
public class RandomLibrary {
    /**
     * A random int from min to max, both included.
     */
    public static int Intervall(Random rand, int min, int max) {
        return min + rand.nextInt(max - min + 1);
    }
}
