/*
 * Opens a window whose content pane is a DngImgPane showing the image file named on the command
 * line, with a text label placed over it.
 */
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import jp.co.branorel.lib.DngImgPane;

/**
 * DngImgPaneの使用例：引数の画像を敷き詰めた上にラベルを置く
 */
public class DngImgPaneExample {
	
	public static void main(String[] args) {
		DngImgPane pane = new DngImgPane();
		// args[0] must be given, or the array access throws before any window is built.
		pane.setImage(new ImageIcon(args[0]).getImage());
		JLabel label = new JLabel("DngImgPane");
		label.setBounds(20, 20, 200, 30);
		pane.add(label, JLayeredPane.PALETTE_LAYER);
		JFrame frame = new JFrame("DngImgPaneExample");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(pane);
		frame.setSize(300, 200);
		frame.setVisible(true);
	}
}
