import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Stand-in for the care-billing program's Qkan.jar, which cannot be had here. It only opens a
 * window that lists each file under format/ of the working folder with its first line.
 */
public class Qkan {
	
	public static void main(String[] args) throws IOException {
		DefaultListModel<String> forms = new DefaultListModel<String>();
		File[] files = new File("format").listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				try (BufferedReader br = new BufferedReader(new FileReader(f))) {
					forms.addElement(f.getName() + ": " + br.readLine());
				}
			}
		}
		JFrame frame = new JFrame("Qkan.jar stand-in");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new JScrollPane(new JList<String>(forms)));
		frame.setSize(320, 160);
		frame.setVisible(true);
	}
}
