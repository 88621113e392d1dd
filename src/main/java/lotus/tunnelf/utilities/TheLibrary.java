package lotus.tunnelf.utilities;

// This class hosts pure functions; they are not specific to the app
public class TheLibrary {
    /**
     * Builds indices for stacked rings of polyEdges vertices, two triangles per edge; the short
     * cast wraps past 32767.
     */
    public static short[] createIndices(final int numTriangles,final int polyEdges){
        short[] indices=new short[numTriangles*3];

        // Index pattern for one ring of quads
        int[] a=new int[(2*3)*polyEdges];
        int count=0;
        for(int i=0;i<polyEdges;i++) {
            // First triangle
            a[count++] = i;                 // Base
            a[count++] = i + polyEdges;     // Up vertex
            a[count++] = (i + polyEdges) + 1; // Above vertex
            // Second triangle
            a[count++] = i;
            a[count++] = (i + polyEdges) + 1;
            a[count++] = i + 1;
        }

        // Wrap the last quad back to the first vertices of the ring
        a[a.length - 1] = 0;
        a[a.length - 2] = polyEdges;
        a[a.length - 4] = polyEdges;

        // Copy the ring's indices all over
        int currentH = 0;
        for (int i = 0; i < indices.length; i++) {
            indices[i] = (short) (a[i % a.length]+(currentH*polyEdges));
            if ((i % a.length == 0) && i != 0)
                currentH = currentH + 1;
        }

        // Conjoin the ends
        int d=polyEdges;
        int skipped=2*3*polyEdges;
        // currentH advances only after each later ring's first index is written, so that index
        // gets the previous ring's offset. This loop sets it to d, e.g. indices[24]=4 for
        // polyEdges 4.
        for (int i = 0; i < (indices.length-skipped); i++) {
            if((i % (skipped))== 0) {
                    indices[(i + skipped)] = (short) (d);
                d+=polyEdges;
            }
        }

        return indices;
      }
}
