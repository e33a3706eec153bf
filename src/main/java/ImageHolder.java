/*
 * Loads one Image from a resource path and keeps its width and height in fields; an IOException
 * sets image to null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

class ImageHolder
{
    int imgWidth;
    int imgHeight;
    Image image;

    public void loadImage(final String imgPath) {
        try {
            this.image = Image.createImage(imgPath);
            // On failure the old sizes remain.
            this.imgWidth = this.image.getWidth();
            this.imgHeight = this.image.getHeight();
        }
        catch (IOException ex) {
            this.image = null;
        }
    }
}
