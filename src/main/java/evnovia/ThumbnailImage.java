/*
 * Pairs a full image with a Swing ImageIcon so it can be painted and sized as an Icon. read loads
 * a file, and setup passes a given image through ImageIOUtil.resize. Either one sets both the
 * image and the icon, and write saves the image as JPEG. Only the two path strings are serialized.
 * After deserialization the icon reports a size of 0 and paints nothing until read or setup runs
 * again.
 */
package evnovia;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import briretec.ImageIOUtil;

/** A thumbail image that can be read with ImageIO as a {@link BufferedImage}, and
 * scaled down to the {@link ImageIcon} thumbnail.
 */
public class ThumbnailImage implements Icon,Serializable
{
   private String              iPath = null;
   private String            iImagePath = null; //path to the full picture

   //---Thumbnail content
   private transient ImageIcon   iIcon = null;

   //---Image content
   private transient BufferedImage     iImage = null;

   /**
    * JPEG quality passed to ImageIOUtil.writeJpeg by write.
    */
   private static final int IMGQUAL = 50;

   static final long serialVersionUID = -2161651290945962225L;

   public ThumbnailImage()
   {
   }

   /**
    * Sets only the icon, so iImage stays null and write has no image until read or setup runs.
    */
   public ThumbnailImage(ImageIcon icon)
   {
      iIcon = icon;
   }

   public String getPath()
   {
      return iPath;
   }

   public void setPath(String path)
   {
      iPath = path;
   }

   public String getImagePath()
   {
      return iImagePath;
   }

   public void setImagePath(String path)
   {
      iImagePath = path;
   }

   public ImageIcon getIcon()
   {
      return iIcon;
   }

   @Override
   public int getIconHeight()
   {
      int height = 0;
      if (iIcon != null)
         height = iIcon.getIconHeight();
      return height;
   }

   @Override
   public int getIconWidth()
   {
      int width = 0;
      if (iIcon != null)
         width = iIcon.getIconWidth();
      return width;
   }

   public int iconSize()
   {
      // Returns the larger side, for example 120 for a 120x80 icon, or 0 when there is no icon.
      int size = getIconHeight();
      if (getIconWidth() > size)
         size = getIconWidth();
      return size;
   }

   @Override
   public void paintIcon(Component comp, Graphics g, int x, int y)
   {
      if (iIcon != null)
         g.drawImage(iIcon.getImage(), x, y, iIcon.getIconWidth(),
               iIcon.getIconHeight(), null);
   }

   //---Write/Read methods
   public boolean read(String path) throws Exception
   {
      iPath = path;
      // Backslashes are turned into forward slashes before the file is checked, for example
      // a\b.jpg becomes a/b.jpg. The stored path keeps that form.
      iPath = iPath.replace('\\', '/');
      File file = new File(iPath);
      // A missing file returns false and leaves the image and icon untouched, but iPath has
      // already been replaced.
      boolean result = file.exists();
      if (result)
      {
         iImage = ImageIOUtil.load(iPath);
         iIcon = new ImageIcon(iImage);
         result = (iIcon != null);
      }
      return result;
   }

   /** Used to create the thumnail image */
   public void setup(BufferedImage image, int maxDimen) throws Exception
   {
      // The image is replaced by the result of ImageIOUtil.resize with maxDimen. The icon is then
      // built from that result, so write saves the resized image and not the one passed in.
      iImage = ImageIOUtil.resize(image, maxDimen);
      iIcon = new ImageIcon(iImage);
   }

   public void write(String path) throws Exception
   {
      // Needs read or setup first, because iImage is transient and starts null.
      ImageIOUtil.writeJpeg(iImage, path, IMGQUAL);
   }

}
