package ec.gov.sri.dimm.deviva.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lee y escribe el archivo ubicado en path + file. El contenido a escribir se toma antes con
 * inputStreamToByteArray.
 */
public class FileHandler {

    private String path = "";
    private String file = "";
    private byte[] contenido = new byte[0];

    public void setPath(String path) {
        this.path = path;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Reads the whole stream and keeps it as the content for writeFile. The stream is closed.
     */
    public void inputStreamToByteArray(InputStream is) throws IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = in.read(buffer)) != -1) {
                out.write(buffer, 0, leidos);
            }
            contenido = out.toByteArray();
        }
    }

    /**
     * Writes the content taken by inputStreamToByteArray to path + file, replacing the file.
     */
    public void writeFile() throws IOException {
        try (OutputStream out = new FileOutputStream(path + file)) {
            out.write(contenido);
        }
    }

    /**
     * A new stream on path + file each call; the caller closes it.
     */
    public InputStream getLocalInputStream() throws IOException {
        return new FileInputStream(path + file);
    }
}
