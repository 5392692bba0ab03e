package matrix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.dense.DenseVector;

/**
 * Rows with their labels and the attribute names. The data file holds the form on line 1, the
 * attribute names on line 2 and then one row a line: label, values and class, split by ';'.
 * Each subclass reads and writes the values of its own form.
 */
public abstract class AbstractMatrix {

    private final String form;
    private ArrayList<AbstractVector> rows = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private List<String> attributes = new ArrayList<>();

    protected AbstractMatrix(String form) {
        this.form = form;
    }

    /**
     * Parses the value fields of one row into an array of the given number of dimensions.
     */
    protected abstract float[] readValues(String[] fields, int dimensions);

    /**
     * Formats the values of a row as the fields of this form, each preceded by ';'.
     */
    protected abstract String writeValues(AbstractVector row);

    /**
     * Reads the rows of a data file. A row's id is its row number, from 0.
     */
    public void load(String path) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            in.readLine();
            String header = in.readLine();
            if (header == null) {
                throw new IOException("No attribute line in " + path);
            }
            attributes = new ArrayList<>(List.of(header.split(";")));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.isBlank()) {
                    continue;
                }
                String[] fields = line.split(";");
                float[] values = readValues(Arrays.copyOfRange(fields, 1, fields.length - 1), attributes.size());
                labels.add(fields[0]);
                rows.add(new DenseVector(values, rows.size(), Float.parseFloat(fields[fields.length - 1])));
            }
        }
    }

    public void save(String path) throws IOException {
        try (PrintWriter out = new PrintWriter(path)) {
            out.println(form);
            out.println(String.join(";", attributes));
            for (int i = 0; i < rows.size(); i++) {
                out.println(labels.get(i) + writeValues(rows.get(i)) + ";" + rows.get(i).getKlass());
            }
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int[] getIds() {
        int[] ids = new int[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = rows.get(i).getId();
        }
        return ids;
    }

    public AbstractVector getRow(int row) {
        return rows.get(row);
    }

    public void addRow(AbstractVector row) {
        rows.add(row);
    }

    public String getLabel(int row) {
        return labels.get(row);
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<String> attributes) {
        this.attributes = attributes;
    }

    /**
     * The length of the rows.
     */
    public int getDimensions() {
        return rows.isEmpty() ? attributes.size() : rows.get(0).size();
    }
}
