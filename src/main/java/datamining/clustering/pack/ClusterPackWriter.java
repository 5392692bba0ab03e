/*
 * Writes a pack to disk as a zip archive. It makes a fresh temporary directory and writes into it
 * an XML descriptor of the pack, which holds the id, the name list and the k range, since the data
 * map is omitted from the XML. Next to the descriptor it writes one binary cluster file for each
 * name in the list. It then zips the directory's files into a temporary zip and moves that zip to
 * the requested path, replacing any existing file.
 */
package datamining.clustering.pack;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import datamining.clustering.multiscale.ClusterIO;
import datamining.clustering.multiscale.MultiscaleClusterData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Class responsible for writing a clustering pack (*.mclus)
 *
 */
public class ClusterPackWriter {

    /**
     * Write a clustering pack (*.mclus)
     *
     * @param clusterPack the clustering data to be written
     * @param fileName the path of the clustering pack file
     * @throws java.io.FileNotFoundException
     */
    public static void write(ClusterPack clusterPack, String fileName) throws FileNotFoundException, IOException {
        // createTempFile is used only to get a unique name; the file it creates is deleted and a
        // directory is made under the same name.
        File tempDir = File.createTempFile("ClusterPack" + clusterPack.getId() + "Dir", "tmp");

        tempDir.delete();
        if (!tempDir.mkdir()) {
            // Without this check the descriptor and data files would fail later with a less clear
            // error about a missing parent directory.
            throw new IOException("Could not create the temporary directory: " + tempDir);
        }

        // deleteOnExit removes files in reverse order of registration, and the entries are
        // registered later in compressDirectory, so they are removed before this directory; a
        // non-empty directory would not be deleted.
        tempDir.deleteOnExit();

        String packTempDir = tempDir.getAbsolutePath();
        // For id 3 the descriptor is named clusterPack3.xml; only its .xml suffix marks it as the
        // descriptor inside the archive.
        String descriptorPath = packTempDir + File.separator + "clusterPack" + clusterPack.getId() + ".xml";

        File descriptorFile = new File(descriptorPath);
        descriptorFile.deleteOnExit();

        try (FileWriter writer = new FileWriter(descriptorFile)) {
            XStream xstream = new XStream(new StaxDriver());
            xstream.autodetectAnnotations(true);

            xstream.toXML(clusterPack, writer);
        }

        // Each listed name is both the key into the data map and the file name inside the archive,
        // so every name in the list needs a matching map entry.
        for (String clusterFileName : clusterPack.getClusterNameList()) {
            MultiscaleClusterData clusterData = clusterPack.getClusterDataMap().get(clusterFileName);
            String clusterDataPath = packTempDir + File.separator + clusterFileName;
            ClusterIO.writeBinaryFile(clusterData, clusterDataPath);
        }

        // compactação
        File compressedFile = new File(compressDirectory(tempDir.getAbsolutePath()));

        // REPLACE_EXISTING lets an existing pack file at the target path be overwritten instead of
        // making the move fail.
        Files.move(compressedFile.toPath(), new File(fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Compress a directory
     *
     * @param path
     * @return the compressed file path
     * @throws IOException if the zip file cannot be written
     */
    private static String compressDirectory(String path) throws IOException {
        String compressedFilePath = "";
        byte[] buffer = new byte[1024];

        // The zip is created in the default temporary directory, outside the directory being
        // packed, so it never includes itself.
        File tempZipFile = File.createTempFile("TempFile", ".zip");

        try (FileOutputStream fos = new FileOutputStream(tempZipFile);
                ZipOutputStream zos = new ZipOutputStream(fos)) {
            //cria o conteúdo do zip com os arquivos do diretório
            File dir = new File(path);
            File[] dirFiles = dir.listFiles();

            for (File file : dirFiles) {
                // Entries get bare file names, so the archive is flat and holds only the top-level
                // files of the directory.
                ZipEntry ze = new ZipEntry(file.getName());
                zos.putNextEntry(ze);

                try (FileInputStream in = new FileInputStream(file.getAbsolutePath())) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }
                }

                zos.closeEntry();

                //deletar ao final da execução
                file.deleteOnExit();
            }

            // Closing finishes the archive, including its central directory, before the path is
            // handed back; the later automatic close does nothing more.
            zos.close();

            compressedFilePath = tempZipFile.getAbsolutePath();
        }

        return compressedFilePath;
    }
}
