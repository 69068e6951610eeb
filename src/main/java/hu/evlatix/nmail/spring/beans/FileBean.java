/*
 * Holds one uploaded multipart file, read and set through its file property.
 */
package hu.evlatix.nmail.spring.beans;

import org.springframework.web.multipart.MultipartFile;

public class FileBean {

    private MultipartFile file;

    public MultipartFile getFile() {
        return file;
    }

    public void setFile(MultipartFile file) {
        this.file = file;
    }
}
