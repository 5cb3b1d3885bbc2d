/*
 * Loads seven pools of localized message lines once, when the class is initialized. Each pool
 * comes from data/messages/<name>.txt, read as UTF-8 with one entry per line. A line containing
 * '@' is split into two parts passed to Lang.g; any other line is passed twice. A read failure
 * prints the stack trace and keeps whatever lines were read before it, which may leave an empty
 * array.
 */
package game_object.mob;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import utils.Lang;

public class MessageManager {
	
	public static final Lang[] messagesAlertDanger =
			loadMessages("Alert Danger");
	
	public static final Lang[] messagesAlertTarget =
			loadMessages("Alert Target");
	
	public static final Lang[] messagesDamageFromTarget =
			loadMessages("Damage From Target");
	
	public static final Lang[] messagesSeenTarget =
			loadMessages("Seen Target");
	
	public static final Lang[] messagesBurning =
			loadMessages("Burning");
	
	public static final Lang[] messagesSearchTarget =
			loadMessages("Search Target");
	
	public static final Lang[] messagesLossAlert =
			loadMessages("Loss Alert");
	
	private static Lang[] loadMessages(String fileName) {
		List<Lang> list = new ArrayList<>();
		
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		
		try {
			fis = new FileInputStream(new File("data/messages/"+fileName+".txt"));
			isr = new InputStreamReader(fis, "UTF-8");
			br = new BufferedReader(isr);
			
			String line = null;
			while((line = br.readLine()) != null) {
				if(line.indexOf('@') == -1) {
					list.add(Lang.g(line, line));
				}
				else {
					// The -1 limit keeps trailing empty parts, so "text@" yields an empty second
					// part rather than a one-element array. Text after a second '@' is ignored.
					String[] lang = line.split("@", -1);
					list.add(Lang.g(lang[0].trim(), lang[1].trim()));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// If opening the file failed, br is null and the resulting exception is swallowed by
			// the empty catch.
			try {
				br.close();
				isr.close();
				fis.close();
			} catch (Exception e2) {}
		}
		
		return list.stream().toArray(i->new Lang[i]);
	}
	
	

}
