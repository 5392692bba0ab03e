package datamining.clustering.pack;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import datamining.clustering.multiscale.ClusterIO;
import datamining.clustering.multiscale.MultiscaleClusterData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Class responsible for reading a ClusterPack file (*.mclus)
 *
 */
public class ClusterPackReader {

    /**
     * Read a multiscale clustering pack file (*.mclus) and return the pack
     * object
     *
     * @param fileName
     * @return ClusterPack object corresponding to the file
     * @throws IOException
     */
    public static ClusterPack read(String fileName) throws IOException {
        File tempDir = File.createTempFile("ClusterPackUnzipDir", "tmp");

        tempDir.delete();
        tempDir.mkdir();

        tempDir.deleteOnExit();

        String unpackTempDir = tempDir.getAbsolutePath();

        //unzip do pack
        decompressZip(fileName, unpackTempDir);

        String xmlPath = null;
        File[] packFiles = tempDir.listFiles();

        for (File file : packFiles) {
            if (file.getName().toLowerCase().endsWith(".xml")) {
                xmlPath = file.getAbsolutePath();
            }
        }

        if (xmlPath == null) {
            //arquivo descritor não encontrado
            return null;
        }

        //faz a leitura do arquivo descritor
        XStream xstream = new XStream(new StaxDriver());
        xstream.autodetectAnnotations(true);
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[]{ClusterPack.class, ArrayList.class, String.class});
        ClusterPack clusterPack;
        try (FileReader reader = new FileReader(xmlPath)) {
            clusterPack = (ClusterPack) xstream.fromXML(reader);
        }

        //lê as coleções de dados do pack
        Map<String, MultiscaleClusterData> clusterMap = new HashMap<>();

        for (String clusterFileName : clusterPack.getClusterNameList()) {
            String clusterFilePath = unpackTempDir + File.separatorChar + clusterFileName;
            MultiscaleClusterData clusterData = ClusterIO.readBinaryFile(clusterFilePath, true);
            clusterData.setClusterFilePath(clusterFilePath);
            clusterMap.put(clusterFileName, clusterData);
        }

        clusterPack.setClusterDataMap(clusterMap);

        return clusterPack;
    }

    /**
     * Decompress a zip file
     *
     * @param zipFilePath Zip file path.
     * @param dirPath Directory the zip file is decompressed into.
     * @throws IOException if the zip file cannot be read or an entry cannot be written
     */
    private static void decompressZip(String zipFilePath, String dirPath) throws IOException {

        byte[] buffer = new byte[1024];
        ZipEntry ze;

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath))) {
            ze = zis.getNextEntry();
            while (ze != null) {
                String fileName = ze.getName();
                File newFile = new File(dirPath + File.separator + fileName);
                //ignora diretórios e entradas que apontam para fora do diretório de destino
                if (ze.isDirectory() || !newFile.getCanonicalPath().startsWith(new File(dirPath).getCanonicalPath() + File.separator)) {
                    ze = zis.getNextEntry();
                    continue;
                }
                //create directory, if necessary
                new File(newFile.getParent()).mkdirs();
                try (FileOutputStream fos = new FileOutputStream(newFile)) {
                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                //deletar ao final da execução
                newFile.deleteOnExit();

                ze = zis.getNextEntry();
            }

            zis.closeEntry();
        }
    }

    /**
     * Main method (only for testing)
     *
     * @param args
     * @throws IOException
     */
    public static void main(String args[]) throws IOException {
        read("D:\\Teste\\teste.mclus");
        System.out.println("END!");
    }
}
