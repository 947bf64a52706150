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
				h = bgImage.getHeight(null);
				w = bgImage.getWidth(null);
				Dimension depa;
				// Tiles the image from the top-left across the whole pane, then paints children
				// over it.
				for(int j=0;j<(depa=getSize()).getHeight();j+=h)
					for(int i=0;i<depa.getWidth();i+=w)
						g.drawImage(bgImage,i,j,this);
			}
			super.paint(g);
		}
	}
