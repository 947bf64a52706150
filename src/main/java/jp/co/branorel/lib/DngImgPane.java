package jp.co.branorel.lib;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JLayeredPane;

public class DngImgPane extends JLayeredPane{
		Image bgImage;
		public void setImage(Image img){bgImage = img;}
		public void paint(Graphics g){
			int h,w;
			if(bgImage!=null){
				// The size reads -1 until the image has loaded; this pane is then told and repaints.
				h = bgImage.getHeight(this);
				w = bgImage.getWidth(this);
				Dimension paneSize;
				// Tiles the image from the top-left across the whole pane, then paints children
				// over it.
				if(h>0&&w>0)
					for(int j=0;j<(paneSize=getSize()).getHeight();j+=h)
						for(int i=0;i<paneSize.getWidth();i+=w)
							g.drawImage(bgImage,i,j,this);
			}
			super.paint(g);
		}
	}
