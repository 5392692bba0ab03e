/*
 * Loads the dense example and a hand-written sparse file, saves each to copy.data and loads the
 * copy, expecting the same form, attributes, labels, classes and values, with row ids equal to row
 * positions. The last assertion reads the text of the sparse copy, since the second loop pass
 * overwrote copy.data.
 */
package matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import matrix.sparse.SparseMatrix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MatrixFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void denseAndSparseFilesLoadSaveAndLoadAgain() throws IOException {
        File sparse = folder.newFile("sparse.data");
        // Lines are the form, the attribute names, then each row as label, index:value fields and
        // class, separated by semicolons.
        Files.writeString(sparse.toPath(), "sparse\na;b;c\nr0;1:0.5;1\nr1;0:2.0;2:-1.5;0\n");
        for (String path : new String[]{"example/points.data", sparse.getPath()}) {
            AbstractMatrix matrix = MatrixFactory.getInstance(path);
            String copy = folder.getRoot() + "/copy.data";
            matrix.save(copy);
            AbstractMatrix again = MatrixFactory.getInstance(copy);
            assertEquals(matrix.getClass(), again.getClass());
            assertEquals(matrix.getAttributes(), again.getAttributes());
            assertEquals(matrix.getRowCount(), again.getRowCount());
            for (int i = 0; i < matrix.getRowCount(); i++) {
                assertEquals(i, again.getRow(i).getId());
                assertEquals(matrix.getLabel(i), again.getLabel(i));
                assertEquals(matrix.getRow(i).getKlass(), again.getRow(i).getKlass(), 0);
                assertArrayEquals(matrix.getRow(i).getValues(), again.getRow(i).getValues(), 0);
            }
        }
        AbstractMatrix matrix = MatrixFactory.getInstance(sparse.getPath());
        assertTrue(matrix instanceof SparseMatrix);
        assertEquals(3, matrix.getDimensions());
        assertArrayEquals(new float[]{2f, 0f, -1.5f}, matrix.getRow(1).getValues(), 0);
        // On save the class prints as a float, so 1 becomes 1.0, and only nonzero values are
        // written.
        assertEquals("sparse\na;b;c\nr0;1:0.5;1.0\nr1;0:2.0;2:-1.5;0.0\n", Files.readString(new File(folder.getRoot(), "copy.data").toPath()));
    }

    @Test(expected = IOException.class)
    public void missingFileGivesIOException() throws IOException {
        // FileReader fails on the missing file before the form line is read.
        MatrixFactory.getInstance(folder.getRoot() + "/missing.data");
    }
}
