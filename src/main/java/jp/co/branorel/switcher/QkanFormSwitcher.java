/*
 * Swaps the form files in the working directory's format folder between two zip sets bundled as
 * resources, launches the target application once, and puts the saved files back on exit. Each
 * selection button runs execSwitch, then popUpMessage, then startQkan, then swaps the status
 * label, and the window shares static state across these calls. execSwitch sets dz, which
 * restoreForm later reads, and isQexe records that a launch started. Quitting by the exit button
 * or by closing the window runs restoreForm before System.exit.
 */
package jp.co.branorel.switcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import jp.co.branorel.util.DngFileUtil;
import jp.co.branorel.util.DngZipUtil;

public class QkanFormSwitcher {

	/**
	 * Only its first three characters are tested, to choose the Windows, Mac or other launch
	 * command.
	 */
	static final String osnAll = System.getProperty("os.name");
	/**
	 * Replaced by every execSwitch call, so restoreForm walks the entries of the zip chosen last.
	 */
	static DngZipUtil dz = null;
	/**
	 * Owner of the message dialogs; it stays null until main builds the frame.
	 */
	static JFrame fr = null;
	/**
	 * Becomes true once a launch command starts without an exception; after that startQkan does
	 * nothing and restoreForm does its work.
	 */
	static boolean isQexe = false;


	public static void main(String[] args) {
		Color bgClr = new Color(180,190,180);
		// One instance is captured by every listener below, while the state they share lives in
		// the static fields.
		QkanFormSwitcher switcher = new QkanFormSwitcher();

		// Preferred, maximum and minimum sizes are set to the same value so BoxLayout cannot
		// stretch or shrink these buttons.
		final Dimension mbsize = new Dimension(120,30);
		final Dimension buttonsize = new Dimension(70,30);

		JPanel lpn1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lpn1.setOpaque(false);
		lpn1.setBackground(bgClr);
		lpn1.add(new JLabel("帳票選択"));
		JLabel cuLabel1 = new JLabel("：現在、通常帳票が出力されます");
		cuLabel1.setFont(new Font("Serif",Font.ITALIC,12));
		JLabel cuLabel2 = new JLabel("：現在、提供証明書が出力されます");
		cuLabel2.setFont(new Font("Serif",Font.ITALIC,12));
		lpn1.add(cuLabel1);

		JButton jb0 = new JButton("通常帳票");
		jb0.setFont(new Font("SansSerif",Font.PLAIN,14));
		jb0.setPreferredSize(mbsize);
		jb0.setMaximumSize(mbsize);
		jb0.setMinimumSize(mbsize);
		jb0.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				try{
					System.out.println("Normal Start "+isQexe);
					switcher.execSwitch(0);
					switcher.popUpMessage("通常の帳票印刷に戻りました。");
					switcher.startQkan(0);
					// The panel is hidden, its label is swapped, and it is shown again so the new
					// label is laid out; this runs only if the steps above threw nothing.
					lpn1.setVisible(false);
					lpn1.remove(cuLabel2);
					lpn1.add(cuLabel1);
					lpn1.setVisible(true);
				}catch(Exception exx){
					exx.printStackTrace();
				}
			}
		});
		JButton jb1 = new JButton("提供証明書");
		jb1.setFont(new Font("SansSerif",Font.PLAIN,14));
		jb1.setPreferredSize(mbsize);
		jb1.setMaximumSize(mbsize);
		jb1.setMinimumSize(mbsize);
		jb1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				try{
					System.out.println("Start with Cert-form "+isQexe);
					switcher.execSwitch(1);
					switcher.popUpMessage("提供証明書の印刷が可能になりました。");
					switcher.startQkan(1);
					lpn1.setVisible(false);
					lpn1.remove(cuLabel1);
					lpn1.add(cuLabel2);
					lpn1.setVisible(true);
				}catch(Exception exx){
					exx.printStackTrace();
				}

			}
		});
		JButton jb2 = new JButton("終了");
		jb2.setFont(new Font("SansSerif",Font.PLAIN,14));
		jb2.setPreferredSize(buttonsize);
		jb2.setMinimumSize(buttonsize);
		jb2.setMaximumSize(buttonsize);
		jb2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				 // The files are restored before the JVM exits, because nothing runs after
				 // System.exit.
				 switcher.restoreForm();
				 System.exit(0);
			}
		});

		JPanel lpn2 = new JPanel();
		lpn2.setLayout(new BoxLayout(lpn2,BoxLayout.Y_AXIS));
		lpn2.setOpaque(false);
		lpn2.setBackground(bgClr);
		// The glue at the top and bottom keeps the inner panels centred vertically in the spare
		// height.
		lpn2.add(Box.createVerticalGlue());
		lpn2.add(new JSeparator(JSeparator.HORIZONTAL));
		lpn2.add(Box.createVerticalStrut(5));
		lpn2.add(lpn1);
		// Shared fixed size for the button row and the exit row.
		Dimension dim = new Dimension (300,36);
		JPanel lpn3 = new JPanel();
		lpn3.setBackground(bgClr);
		lpn3.setLayout(new BoxLayout(lpn3,BoxLayout.X_AXIS));
		lpn3.setOpaque(false);
		lpn3.setMinimumSize(dim);
		lpn3.setMaximumSize(dim);
		lpn3.setPreferredSize(dim);
		lpn3.add(Box.createHorizontalGlue());
		lpn3.add(jb1);
		lpn3.add(Box.createHorizontalStrut(20));
		lpn3.add(jb0);
		lpn3.add(Box.createHorizontalGlue());
		lpn2.add(lpn3);
		lpn2.add(Box.createVerticalStrut(10));
		lpn2.add(new JSeparator(JSeparator.HORIZONTAL));
		lpn2.add(Box.createVerticalStrut(5));
		JPanel lpn4 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		lpn4.setOpaque(false);
		lpn4.setBackground(bgClr);
		lpn4.setMinimumSize(dim);
		lpn4.setMaximumSize(dim);
		lpn4.setPreferredSize(dim);
		lpn4.add(jb2);
		lpn2.add(lpn4);
		lpn2.add(Box.createVerticalGlue());

		JPanel lpn5 = new JPanel();
		lpn5.setLayout(new BoxLayout(lpn5,BoxLayout.X_AXIS));
		lpn5.setBackground(bgClr);
		lpn5.add(Box.createHorizontalGlue());
		lpn5.add(lpn2);
		lpn5.add(Box.createHorizontalGlue());
		JLabel jlabel = new JLabel(" 給管鳥 帳票スイッチャー＆ランチャー");
		jlabel.setFont(new Font("SansSerif",Font.BOLD,15));
		JPanel paneplane = new JPanel();
		paneplane.setLayout(new BorderLayout());
		paneplane.setBackground(bgClr);
		paneplane.add(jlabel,BorderLayout.NORTH);
		paneplane.add(lpn5,BorderLayout.CENTER);
		paneplane.add(new JLabel("    "),BorderLayout.EAST);
		paneplane.add(new JLabel("    "),BorderLayout.WEST);
		paneplane.add(new JLabel("  "),BorderLayout.SOUTH);
		WindowAdapter wac = new WindowAdapter(){
			public void windowClosing(WindowEvent we){
				 switcher.restoreForm();
				 System.exit(0);
			}
		};
		// Stored in the static field so popUpMessage and exitWithMessage centre their dialogs on
		// it.
		fr = new JFrame();
		fr.setTitle("給管鳥 帳票フォーム変更(通常帳票 ←→ 提供証明書)");
		fr.setIconImage(switcher.icon);
		fr.addWindowListener(wac);
		fr.setSize(350,250);

		Dimension  dimd = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension  dimf = fr.getSize();
		// This centres the frame: on a 1920x1080 screen the 350x250 frame goes to (785, 415).
		fr.setLocation((dimd.width-dimf.width)/2,(dimd.height-dimf.height)/2);
		fr.setContentPane(paneplane);
		fr.setVisible(true);
	}

	final static int LAYER = 1;

	final Image icon = new ImageIcon(this.getClass().getClassLoader().getResource("jp/co/branorel/icon/Qkan.png")).getImage();
	final ImageIcon bgImage = new ImageIcon(this.getClass().getClassLoader().getResource("jp/co/branorel/icon/qlogo.png"));


	/**
	 * The mod argument does not change the command; the OS name and marker files decide it.
	 */
	void startQkan(int mod){
		if(isQexe)return;
		String cmdline;
		File log = null;
		if(osnAll.substring(0,3).equals("Win")){
			cmdline = "\\Windows\\System32\\cmd.exe /c Qkan.jar";
			// Without this marker file the jar itself is opened through cmd.exe.
			if(new File(".qkan_exf").exists()){
				String qsc = null;
				// Windows 2000 and XP keep the shortcut on the all-users desktop.
				if(osnAll.indexOf("2000")>-1||osnAll.indexOf("XP")>-1)
					qsc = "\\Documents and Settings\\All Users\\デスクトップ\\給付管理／介護報酬請求支援ソフトVer.4.5.lnk";
				else{
					// On other Windows versions the shortcut is looked for on the current user's
					// desktop, found through USERPROFILE.
					String userP = getRuntimeAnswer("\\Windows\\System32\\cmd.exe /c echo %USERPROFILE%");
					System.out.println(osnAll+" USERPROFILE="+userP);
					qsc = userP+"\\Desktop\\給付管理／介護報酬請求支援ソフトVer.4.5.lnk";
				}
				System.out.println("qsc="+qsc);
				try{
					String exfContents = new DngFileUtil().getFileContents(".qkan_exf");
					// The shortcut replaces the jar only when the marker file's text contains the
					// .exe name checked here and the shortcut exists. If the read fails, the jar
					// command stays.
					if((exfContents.indexOf("Qkan.exe")>-1)&&new File(qsc).exists()){
						cmdline ="\\Windows\\System32\\cmd.exe /c \""+qsc+"\"";
					}
				}catch(IOException ioex){
				}
			}
		}else if(osnAll.substring(0,3).equals("Mac")){
			// A bundled .app is preferred over the jar. open -W waits for the app to quit, but
			// exec here does not wait for open.
			if(new File("qkan.app").exists())
				cmdline = "open -W qkan.app";
			else
				cmdline = "open -W qkan.jar";
		}
		else{
			// Qkan.jar's output and errors go to runtime.log.
			cmdline = "java -Dfile.encoding=sjis -jar Qkan.jar";
			// Splitting this command on spaces works only because none of its arguments contains a
			// space.
			log = new File("runtime.log");
		}
		System.out.println(cmdline);
		try{
			if(log==null)
				Runtime.getRuntime().exec(cmdline);
			else
				new ProcessBuilder(cmdline.split(" ")).redirectErrorStream(true).redirectOutput(log).start();
			// Because this is set only after a successful start, a failed launch lets a later
			// click retry, and restoreForm leaves the switched files in place.
			isQexe = true;
		}catch(Exception ex){
			System.out.println(ex.toString());
		}
	}

	/**
	 * Does nothing unless a launch succeeded. Both buttons call execSwitch before startQkan, so dz
	 * is set whenever isQexe is true. Moves every backed-up file back into format, then deletes
	 * format_backup, unless a backup that is there could not be moved back: then it stays for the
	 * next run.
	 */
	void restoreForm(){
		if(!isQexe)return;
		boolean kept = false;
		Enumeration en = dz.getZipEntries();
		while(en.hasMoreElements()){
			String ent = en.nextElement().toString();
			// Directory entries are skipped; only files were backed up.
			if(new File(ent).isDirectory())continue;
			// The backup path is the entry path with its first "format" replaced, for example
			// format/a.xml becomes format_backup/a.xml.
			String bkent = ent.replaceFirst("format","format_backup");
			try{
				new DngFileUtil().moveFile(bkent,"format");
			}catch(Exception ex){
				System.out.println(ex.toString());
				kept |= new File(bkent).exists();
			}
		}
		dz.closeWork();
		// If a backup could not be moved back and still exists, the folder is kept so its files
		// are not lost.
		if(kept)return;
		try{
			new DngFileUtil().delete("format_backup");
		}catch(Exception ex){
			System.out.println(ex.toString());
		}
	}

	/**
	 * 0 selects the original forms, 1 the custom forms, and any other value falls back to the
	 * original. A failed backup or unzip is thrown, so that no success message or launch follows.
	 */
	void execSwitch(int mod) throws IOException{
		File frmbak = new File("format_backup");
		InputStream initialMstrm = null;
		switch(mod){
		case 0:
			initialMstrm = this.getClass().getClassLoader().getResourceAsStream("jp/co/branorel/resources/original_format.zip");
			break;
		case 1:
			initialMstrm = this.getClass().getClassLoader().getResourceAsStream("jp/co/branorel/resources/custom_format.zip");
			break;
		default:
			initialMstrm = this.getClass().getClassLoader().getResourceAsStream("jp/co/branorel/resources/original_format.zip");
			break;
		}
		// The chosen zip's entry list drives both the backup below and, through dz, the restore at
		// exit.
		dz = new DngZipUtil(initialMstrm);
		// A backup is made only when none exists, so switching 0 then 1 keeps the files from
		// before the first switch. An existing folder, for example one left by an earlier run, is
		// reused as it is.
		if(!frmbak.isDirectory()){
        	try{
        		frmbak.mkdir();
        		Enumeration en = dz.getZipEntries();
        		while(en.hasMoreElements()){
        			String ent = en.nextElement().toString();
        			// Only files that the unzip will overwrite are copied to the backup.
        			if(new File(ent).isDirectory())continue;
        			String bkent = ent.replaceFirst("format","format_backup");
        			System.out.println( ent+" => backup to "+bkent);
        			try{
        				// A file that is not in format is skipped; any other failed copy stops the
        				// switch before unzip writes over the file.
        				new DngFileUtil().fileCopy(ent,bkent);
        			}catch(Exception ex){
        				if(new File(ent).exists()){dz.closeWork();throw ex;}
        			}
        		}
        		dz.closeWork();
        	}catch(Exception ex){
        		System.out.println("Format Directory Backup Failed....\n"+ex);
        		// The partial backup goes, so that the next switch backs up again.
        		if(frmbak.isDirectory())new DngFileUtil().delete("format_backup");
        		throw ex;
        	}
        }else
        	System.out.println("last execution screwed up ? anyway continue...");

		// Writes the chosen zip's files over the format directory.
		dz.unzip();
	}

	void popUpMessage(String s){
		JOptionPane.showMessageDialog(fr,s,"給管鳥帳票スイッチャー＆ランチャー",JOptionPane.INFORMATION_MESSAGE);
	}
	void exitWithMessage(String s){
		JOptionPane.showMessageDialog(fr,s,"給管鳥帳票スイッチャー＆ランチャー",JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	}
	/**
	 * Returns the first line the command writes to standard output. It returns null if the command
	 * prints nothing or if exec or the read throws an IOException.
	 */
	String getRuntimeAnswer(String cmdl){
		try{
			Runtime rc = Runtime.getRuntime();
			Process pc = rc.exec(cmdl);
			InputStream ios = pc.getInputStream();
			InputStreamReader isr = new InputStreamReader(ios);
			BufferedReader br = new BufferedReader(isr);
			String ss = br.readLine();
			br.close();
			return ss;
		} catch (IOException e){
			return null;
		}
	}
}
