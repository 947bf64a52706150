/*
 * Checks that DngImgPane repeats its image from the top-left corner across its whole size, and
 * that painting returns while a toolkit image is still loading.
 */
package jp.co.branorel.lib;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

public class DngImgPaneTest {

	@Test
	public void paintTilesImageFromTopLeftAcrossWholePane() {
		BufferedImage tile = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 2; y++) {
				// Every tile pixel differs: x sets the red byte and y the blue, so pixel (2,1) is
				// 0xC00000 + 0x80 = 0xC00080.
				tile.setRGB(x, y, 0x400000 * (x + 1) + 0x40 * (y + 1));
			}
		}
		DngImgPane pane = new DngImgPane();
		pane.setImage(tile);
		pane.setSize(5, 3);
		BufferedImage out = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
		Graphics g = out.getGraphics();
		pane.paint(g);
		g.dispose();
		for (int x = 0; x < 5; x++) {
			for (int y = 0; y < 3; y++) {
				// The 5x3 output wraps over the 3x2 tile, so out (4,2) must equal tile (1,0).
				assertEquals("pixel " + x + "," + y, tile.getRGB(x % 3, y % 2), out.getRGB(x, y));
			}
		}
	}

	@Test(timeout = 5000)
	public void paintReturnsWhileImageIsStillLoading() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		DngImgPane pane = new DngImgPane();
		// An image created from bytes loads in the background, so paint may see it before its size
		// is known; the timeout fails the test if paint waits.
		pane.setImage(Toolkit.getDefaultToolkit().createImage(png.toByteArray()));
		pane.setSize(5, 3);
		BufferedImage out = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
		Graphics g = out.getGraphics();
		pane.paint(g);
		g.dispose();
	}
}
