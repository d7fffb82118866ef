/*
 * Keeps high-score entries in a sorted set, loaded from a text file at construction and drawn as a
 * date, name and score table. At game end addScore fills a free slot or replaces the set's last
 * entry when the new score beats it, asks for a name, then rewrites the file and repaints. The
 * file's first line is the last name entered, reused as the dialog default; later lines hold date,
 * score and name separated by commas.
 */
package com.valsavo.tetris.window;

import com.valsavo.tetris.util.HighScoreEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ScoresPanel extends JPanel{

	TreeSet<HighScoreEntry> scores = new TreeSet<HighScoreEntry>();
		
	String columnNames[] = {"Date", "Name", "Score"};
	String defaultName = "Name";
	
	public ScoresPanel(){
		setBackground(Color.black);
		getScores();
	}
	
	public void paint(Graphics g){
		super.paint(g);
		Dimension size = getSize();
		int w = size.width - 1;
		int h = size.height - 1;

		g.setColor(Color.white);
		g.drawRect(0, 0, w, h);
		
		Font font = g.getFont();
		font = new Font(font.getName(), font.getStyle(), 15);
		g.setFont(font);
		
		g.setColor(Color.yellow);
		int lineHeight = 19;
		int y = lineHeight;
		int x1 = 10;
		int x2 = 80;
		int x3 = 215;
		
		FontMetrics met = g.getFontMetrics();
		g.drawString(columnNames[0], x1, y);
		g.drawString(columnNames[1], x2, y);
		
		int tempW = (int)met.getStringBounds(columnNames[2], g).getWidth();
		g.drawString(columnNames[2], w-tempW-10, y);
		y += lineHeight;

		NumberFormat nf = NumberFormat.getIntegerInstance();
		nf.setGroupingUsed(true);
		for(HighScoreEntry score: scores){
			g.drawString(score.getDate(), x1, y);
			
			String name = score.getName();
			// Trims one character at a time until the name is narrower than x3 - x2 - 5 = 130
			// pixels, keeping it clear of the score column.
			while(met.getStringBounds(name, g).getWidth() > x3-x2-5)
				name = name.substring(0, name.length()-1);
			
			g.drawString(name, x2, y);
			String temp = nf.format(score.getScore());
			tempW = (int)met.getStringBounds(temp, g).getWidth();
			
			// Scores are right-aligned 10 pixels from the border, with the default locale's
			// grouping separators.
			g.drawString(temp, w-tempW-10, y);
			y += lineHeight;
		}
	}

	public void addScore(int score) {
		boolean top10 = false;
		
		// With fewer than ten entries any score qualifies, even zero.
		if(scores.size() < 10)
			top10 = true;
		else{
			// Once full, the score must beat the last entry in the set's order, which is dropped
			// to keep the count at ten.
			HighScoreEntry last = checkScore(score);
			if(last != null){
				scores.remove(last);
				top10 = true;
			}
		}
		
		if(top10){
			String newName = (String)JOptionPane.showInputDialog(
							null,
		                    "You made the 10 top, enter your name",
		                    "Top 10!!",
		                    JOptionPane.PLAIN_MESSAGE,
		                    null,
		                    null,
		                    defaultName);
			// Cancelled or empty input keeps the previous default name.
			if(newName != null && newName.length() > 0)
				defaultName = newName;
			
			scores.add(new HighScoreEntry(score, defaultName));
			saveScores();
			repaint();
		}
	}

	private HighScoreEntry checkScore(int score) {
		HighScoreEntry last = null;
		// Walks the whole set only to reach its last element; addScore calls this only with at
		// least ten entries, so last is never null.
		for(HighScoreEntry entry : scores)
			last = entry;
		
		if(score > last.getScore())
			return last;
		else
			return null;
	}
	
	private void saveScores(){
		try {
			PrintWriter out = new PrintWriter(new File("samplesoft_Tetris.txt"));
			out.println(defaultName);
			for(HighScoreEntry entry : scores)
				out.println(entry.getDate() + "," + 
							entry.getScore() + "," + 
							entry.getName());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void getScores(){
		try (BufferedReader in = new BufferedReader(new FileReader(new File("samplesoft_Tetris.txt")))) {
			defaultName = in.readLine();
			String line = in.readLine();
			
			while(line != null){
				// A limit of 3 keeps any commas inside the name as part of the third field.
				String parts[] = line.split(",", 3);
				HighScoreEntry hs = new HighScoreEntry(Integer.parseInt(parts[1]), parts[2]);
				
				// A date containing 'M' is parsed with the longer pattern and stored in the
				// shorter date-only one.
				if(parts[0].contains("M")){
					SimpleDateFormat oldF = new SimpleDateFormat("M-d-yy  h:mm a");
					SimpleDateFormat newF = new SimpleDateFormat("M-d-yy");
					parts[0] = newF.format(oldF.parse(parts[0]));
				}
				
				hs.setDate(parts[0]);
				scores.add(hs);
				line = in.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			// Any failure, such as a missing file or a bad number, adds ten placeholder entries
			// scoring 100 to 109; entries read before the failure are kept.
			scores.add(new HighScoreEntry(109,  "Jane Doe"));
			scores.add(new HighScoreEntry(108,  ""));
			scores.add(new HighScoreEntry(107,  "Sample Soft"));
			scores.add(new HighScoreEntry(106,  ""));
			scores.add(new HighScoreEntry(105,  "Tetris"));
			scores.add(new HighScoreEntry(104,  ""));
			scores.add(new HighScoreEntry(103,  "November"));
			scores.add(new HighScoreEntry(102,  "2013"));
			scores.add(new HighScoreEntry(101,  ""));
			scores.add(new HighScoreEntry(100,  ""));
		}
	}
}
