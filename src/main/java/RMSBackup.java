import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Backs up every record store of this suite into one file and restores them with their record IDs
 * kept.
 */
public class RMSBackup extends MIDlet implements CommandListener {

	private Display display;
	private Form form;
	private Command commandExit = new Command("Salir", Command.BACK, 0);
	private Command commandAbout = new Command("Acerca de", Command.ITEM, 0);
	private Command commandBackup = new Command("Backup", Command.ITEM, 0);
	private Command commandRestore = new Command("Restaurar", Command.ITEM, 0);
	private TextField archive;
	
	
	public RMSBackup() {
		display = Display.getDisplay(this);
		form = new Form("RMSBackup");
		form.addCommand(commandExit);
		form.addCommand(commandAbout);
		form.addCommand(commandBackup);
		form.addCommand(commandRestore);
		form.setCommandListener(this);
		
		archive = new TextField("Archivo:", "/e:/"+getAppProperty("MIDlet-Name")+".rms", 255, TextField.ANY);
		form.append(archive);
	}
		
	public void startApp() {
		display.setCurrent(form);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	private void quitApp() {
		destroyApp(false);
		notifyDestroyed();
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == commandExit) {
			quitApp();
		} else if (command == commandBackup) {
			store();
		} else if (command == commandRestore) {
			restore();
		} else if (command == commandAbout) {
			Alert aboutAlert = new Alert("Acerca de");
			aboutAlert.setTimeout(Alert.FOREVER);
			aboutAlert.setString("RMSBackuper\r\nSample A.A.\r\nt. Sampletown, 2007");
			display.setCurrent(aboutAlert, form);
		}
	}

	private void store() {
		FileConnection fc = null;
		RecordStore rs_ref = null;
		DataOutputStream output = null;
		try 
		{ 
		fc = (FileConnection)Connector.open("file://"+archive.getString(), Connector.READ_WRITE);
		// create() fails on an existing file, so an old backup is deleted first.
		if (fc.exists()) 
			fc.delete();
		fc.create();
		output = fc.openDataOutputStream();

		// File layout is the signature, the store count, then per store its name, next record ID
		// and one entry per ID.
		output.writeInt(0x524D5300); //подпись "RMS\0"
		String[] storeNames = RecordStore.listRecordStores();
		if (storeNames!=null) {
			output.writeInt(storeNames.length);
		
		for (int i=0; i<storeNames.length; i++) {
			rs_ref = RecordStore.openRecordStore(storeNames[i],false);//открытие без создания
			output.writeUTF(rs_ref.getName());//имя рекордстора
			// Record IDs run from 1 to one below this value, so every ID gets an entry, deleted or
			// not.
			int nextID = rs_ref.getNextRecordID(); //максимальный номер записи
			output.writeInt(nextID);
			//цикл по всем записям с номером
			byte[] record = null; 
			
			for (int j=1;j<nextID;j++) {
				//если запись не удалена, у нее есть длина
				try {
					// getRecordSize throws for a deleted ID, and the catch then writes a '-' entry
					// with no length or data.
					record = new byte[rs_ref.getRecordSize(j)];
					rs_ref.getRecord(j,record,0); //считывание записи
					output.writeInt(j); //номер j
					output.writeChar('+');//имеется запись
					output.writeInt(record.length); //дл.массива
					output.write(record); //пишем сам массив
					record=null;
				} //если запись удалена
				catch(Exception ex)	{
					output.writeInt(j); //номер j
					output.writeChar('-');//запись удалена
				}
			}
			//закрываем рекордсторе
			rs_ref.closeRecordStore();
		}
		}
		else output.writeInt(0);
		//закрываем dataOutputStream
		output.close();
		// The MIDlet exits only after the whole file is written; any failure shows an alert and
		// returns to the form.
		fc.close();
		//выходим из midlet'а
		quitApp();
		}
		catch(Exception ex) {
		// What the failure left open is closed, so a later Backup or Restaurar can use it.
		try { rs_ref.closeRecordStore(); } catch(Exception e) {}
		try { output.close(); } catch(Exception e) {}
		try { fc.close(); } catch(Exception e) {}
		Alert fAlert = new Alert("Excepci\u00f3n:");	
		fAlert.setTimeout(Alert.FOREVER);	
		fAlert.setString(ex.getMessage());
		display.setCurrent(fAlert, form);
		}
	}
	
	private void restore() {
		FileConnection fc = null;
		RecordStore rs_ref = null;
		DataInputStream input = null;
		try 
		{ 
		fc = (FileConnection)Connector.open("file://"+archive.getString(), Connector.READ);
		long fileSize = fc.fileSize();
		input = fc.openDataInputStream();
		// With a wrong signature nothing is restored, yet the MIDlet still exits.
		if (input.readInt()==0x524D5300) {//проверка подписи
		int storeCount=input.readInt(); //количество рекордсторов
		for (int i=0; i<storeCount; i++) {
			//прочитать имя рекордстора
			String name = input.readUTF();
			// Existing store is dropped first; a store that does not exist throws here, which is
			// ignored.
			try {
				RecordStore.deleteRecordStore(name);
			}	
			catch(Exception ex) {}
			rs_ref = RecordStore.openRecordStore(name,true); //открытие. создание, есть нет
			//прочитать количество записей
			int nextID = input.readInt(); //количество записей
			for (int j=1;j<nextID;j++) {
				//номер записи
				input.readInt();
				//проверяем, есть запись или удалена
				char mark= input.readChar();
				// Adding a slot for every entry, even deleted ones, makes each new ID match its
				// saved ID in the freshly created store.
				int recordID = rs_ref.addRecord(null,0,0); //пишем пустую запись
				if (mark=='+') { //запись не удалена и размер есть
					int recsize=input.readInt();
					// A length cannot exceed the whole file, so a 100-byte file never makes this
					// allocate a 200-byte array.
					if (recsize < 0 || recsize > fileSize)
						throw new IOException("Archivo no v\u00e1lido");
					byte [] rec = new byte [recsize];
					input.readFully(rec);
					rs_ref.setRecord(recordID,rec,0,rec.length);
				}
				else {
					// Deleted entries leave the same gap in IDs as in the source.
					rs_ref.deleteRecord(recordID);//помечаем запись отсутствующей
				}
			}
			//закрываем рекордсторе
			rs_ref.closeRecordStore();
		}
		}
		//закрываем dataInputStream и файл
		input.close();
		fc.close();
		//выходим из мидлета
		quitApp();
		}
		catch(Exception ex) {
		// What the failure left open is closed, so a later Backup or Restaurar can use it.
		try { rs_ref.closeRecordStore(); } catch(Exception e) {}
		try { input.close(); } catch(Exception e) {}
		try { fc.close(); } catch(Exception e) {}
		Alert fAlert = new Alert("Excepci\u00f3n:");	
		fAlert.setTimeout(Alert.FOREVER);	
		fAlert.setString(ex.getMessage());
		display.setCurrent(fAlert, form);
		}
	}
}
