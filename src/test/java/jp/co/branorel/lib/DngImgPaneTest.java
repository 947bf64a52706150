package jp.co.branorel.lib;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DngImgPaneTest {

	@Test
	public void paintTilesImageFromTopLeftAcrossWholePane() {
		BufferedImage tile = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		tile.setRGB(0, 0, 0xFF0000);
		tile.setRGB(1, 0, 0x00FF00);
		tile.setRGB(0, 1, 0x0000FF);
		tile.setRGB(1, 1, 0xFFFFFF);
		DngImgPane pane = new DngImgPane();
		pane.setImage(tile);
		pane.setSize(5, 3);
		BufferedImage out = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
		Graphics g = out.getGraphics();
		pane.paint(g);
		g.dispose();
		for (int x = 0; x < 5; x++) {
			for (int y = 0; y < 3; y++) {
				assertEquals("pixel " + x + "," + y, tile.getRGB(x % 2, y % 2), out.getRGB(x, y));
			}
		}
	}
}
