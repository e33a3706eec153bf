import java.io.IOException;

import javax.microedition.lcdui.Image;

class ImageHolder
{
    byte imgWidth;
    byte imgHeight;
    Image image;

    public void loadImage(final String imgPath) {
        try {
            this.image = Image.createImage(imgPath);
            // Sizes are cast to byte, so dimensions above 127 wrap negative. On failure the old
            // sizes remain.
            this.imgWidth = (byte)this.image.getWidth();
            this.imgHeight = (byte)this.image.getHeight();
        }
        catch (IOException ex) {
            this.image = null;
        }
    }
}
