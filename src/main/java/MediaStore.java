/*
 * Groups three services: MIDI music, record-store storage of numbers, and reading packed resource
 * files. The constructor builds one Player per path up front, and playTrack, stopMusic and
 * releasePlayer act on currentTrack, guarded by the playing flag. The record helpers store each
 * long or short as its own big-endian record, so n values occupy n consecutive ids, addressed by
 * the first id. Resource files are read in order through one DataInputStream: decodeShorts and
 * skipRecords consume blocks that share a header, and loadImages consumes images that are each
 * followed by one separator byte.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class MediaStore {
	public int currentTrack=0;	
	//MIDI paths
 String[] midiPaths = { "/bk0.mid","/bk1.mid"
										  ,"/bk2.mid", "/bk3.mid",
											"/bk4.mid"};
	public boolean playing=false;//true while something plays, false otherwise
	 public int loopCount;
	 
	Player []players;
	private VolumeControl volumeControl;
	public MediaStore(){
		 
		loopCount=1;
		players=new Player[midiPaths.length];
		for(int i=0;i<players.length;++i){
			try {
				// A path that fails to load leaves its slot null, with the exception swallowed.
				players[i] = Manager.createPlayer(this.getClass().getResourceAsStream(midiPaths[i]),"audio/midi");
			} catch (IOException e1) {} catch (MediaException e1) {	}
		}
	}

	public final void stopMusic(){
		try{
			if(playing){
				// stop is called only from STARTED, but playing is cleared either way.
				if(players[currentTrack].getState()==Player.STARTED)
				players[currentTrack].stop();
				playing=false;
				}
		}
		catch(Exception e){
			
		}
	}
	public final void releasePlayer(){
		// The slot is nulled after closing, so a later playTrack on this index fails inside its
		// try and leaves playing false.
		players[currentTrack].close();
		playing=false;
		players[currentTrack]=null;
	}
	public final void playTrack(int track){
		// currentTrack changes even when playing is true and nothing new starts, so call stopMusic
		// before switching tracks.
		currentTrack=track;
		try{
		
			if(!playing){
				playing=true;
				players[currentTrack].realize();
				players[currentTrack].prefetch();
				
			players[currentTrack].setLoopCount(loopCount);
			
			// A missing VolumeControl or any other exception is caught below and resets playing to
			// false; 50 is mid-scale on VolumeControl's 0 to 100 range.
			volumeControl = (VolumeControl) players[currentTrack].getControl("VolumeControl");
			volumeControl.setLevel(50);
			players[currentTrack].start();
		}
		}catch(Exception e){playing=false;return;}
	}

	public RecordStore openOrCreateStore(String recordStoreName) {
		RecordStore recordStore = null;
	
		
		// Names longer than 32 characters, the record store name limit, return null without an
		// attempt; open failures also return null.
		if(recordStoreName.length() > 32)
			return null;
		
		try{
			recordStore = RecordStore.openRecordStore(recordStoreName,true);
			
		}
		catch (Exception e){
			
		}
	
		return recordStore;
    }
	
	public RecordStore openStore(String recordStoreName) {
		RecordStore recordStore = null;
		
		if(recordStoreName.length() > 32)
			return null;
		
		try{
			// Passing false means a store that does not exist is not created, and null comes back
			// instead.
			recordStore = RecordStore.openRecordStore(recordStoreName, false);
			
		}
		catch (Exception e){
			
		}
	
		return recordStore;
    }
			
	/**
	 * Every record-store error is swallowed, so callers cannot tell whether the record was added.
	 */
	public void writeRecord(RecordStore recordStore, byte[] data, int offset, int length){
		try {
			recordStore.addRecord(data, offset, length);
		} catch (RecordStoreNotOpenException e) {
			
		} catch (RecordStoreFullException e) {
			
		} catch (RecordStoreException e) {
			
		}		
		
	}
	
	public void writeLongs(RecordStore recordStore, long[] data){		
		// Each value is cut most significant byte first into one reused buffer and added as its
		// own record, so 0x0102030405060708 is stored as bytes 01 through 08.
		byte[] storageData = new byte[8];
		int shift;
		for(int i = 0; i < data.length; i++){
			shift = 56;
			for (int j = 0; j < 8; j++){
				storageData[j] = (byte)((0xFF & (data[i] >> shift)));
				shift -= 8;
			}
			writeRecord(recordStore, storageData, 0, 8);
		}
	}
	
	public void writeShorts(RecordStore recordStore, short[] data){		
		byte[] storageData = new byte[2];
		int shift;
		for(int i = 0; i < data.length; i++){
			shift = 8;
			for (int j = 0; j < 2; j++){
				// A short uses two bytes high first: 0x1234 is stored as 12 34, and -2 as FF FE.
				storageData[j] = (byte)((0xFF & (data[i] >> shift)));
				shift -= 8;
			}
			writeRecord(recordStore, storageData, 0, 2);
		}
	}	
	
	public void closeStore(RecordStore recordStore) {
		try {
				recordStore.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			
		} catch (RecordStoreException e) {
			
		}
	}

	public byte[] readRecord(RecordStore recordStore, int id) {
		try {
			return recordStore.getRecord(id);
		} catch (RecordStoreNotOpenException e) {
			
		} catch (InvalidRecordIDException e) {

		} catch (RecordStoreException e) {
			
		}
		return null;
	}
	
	
	/**
	 * Reads cnt records starting at id, one value per record, and rebuilds each from its first 8
	 * bytes in big-endian order. Masking with 0xFF stops sign extension of every byte.
	 */
	public long[] readLongs(RecordStore recordStore,int id,int cnt){
		long[] data = new long[cnt];
		byte[] recordData;
		for (int i = 0; i < cnt; i++) {
				recordData = readRecord(recordStore, id);
				data[i]= recordData[0] & 0xFF;
				

				for (int j = 1; j < 8; j++)
				data[i] = (data[i] << 8) + (recordData[j] & 0xFF);
			
				id++;
							
			
		}
		
		return data;
		
		
	}
	
	
	public short[] readShorts(RecordStore recordStore,int id,int cnt){
		short[] data = new short[cnt];
		byte[] recordData;
		for (int i = 0; i < cnt; i++) {
				recordData = readRecord(recordStore, id);
				// Bytes 12 34 give 0x1234, and FF FE give -2 after the cast to short.
				data[i]= (short)(recordData[0] & 0xFF);
				

				for (int j = 1; j < 2; j++){
				data[i] = (short)((data[i] << 8) + (recordData[j] & 0xFF));
				}
				id++;		
					
		}		
		return data;
		
	}
    public void updateRecord(RecordStore recordStore, int id, byte[] data, int offset, int length) {
    	try {
			recordStore.setRecord(id,data, offset, length);
		} catch (RecordStoreNotOpenException e) {

    	} catch (InvalidRecordIDException e) {

    	} catch (RecordStoreFullException e) {

    	} catch (RecordStoreException e) {
    		
    	}
    }

    /**
     * Overwrites records id through id+cnt-1 in the same layout as writeLongs. Ids that do not
     * exist are passed over silently because setRecord errors are swallowed.
     */
    public void updateLongs(RecordStore recordStore, long[] data,int id,int cnt) {
    	byte[] storageData = new byte[8];
		int shift;
    	for(int k=0;k<cnt;k++){
    		shift = 56;
    		for (int j = 0; j < 8; j++){
				storageData[j] = (byte)((0xFF & (data[k] >> shift)));
				shift -= 8;
    		}
    		updateRecord(recordStore, id+k, storageData, 0, 8);
    	}
    }
    public void updateShorts(RecordStore recordStore, short[] data,int id,int cnt) {
    	byte[] storageData = new byte[2];
		int shift;
    	for(int k=0;k<cnt;k++){
    		shift = 8;
    		for (int j = 0; j < 2; j++){
				storageData[j] = (byte)((0xFF & (data[k] >> shift)));
				shift -= 8;
    		}
    		updateRecord(recordStore, id+k, storageData, 0, 2);
    	}
    }
    
    public DataInputStream openResourceStream(String rsName) {
    	// Adds a leading slash and a .c suffix, so "map" opens /map.c.
    	InputStream rsStream =this.getClass().getResourceAsStream("/"+rsName+".c");
    	return new DataInputStream(rsStream);
    }
    
    public short[] readCompressedShorts(DataInputStream dStr) {
    	return decodeShorts(dStr);
    }
    
    public short[][] readShortGrid(DataInputStream dStr) {
    	short[] shorts= decodeShorts(dStr);
    	// Needs a type 2 block, whose decoded array ends with the width. For example, 6 values
    	// plus width 3 give 2 rows of 3, filled row by row.
    	short cols=shorts[shorts.length-1];
    	int rows=(shorts.length-1)/cols;
    	short row=0,col=0;
    	short[][] data=new short[rows][cols];
    	for(int i=0;i<shorts.length-1;i++){
    		if (col==cols){row++;col=0;}
    		data[row][col]=shorts[i];
    		col++;
    	}
    	return data;
    }
    
    public void skipRecords(DataInputStream dStr,int cnt) {
    	try {
		    // A header is a type byte, a 2-byte count, a 2-byte width only for type 2, and a
		    // little-endian 2-byte payload length. The payload is skipped whole, which matches
		    // what decodeShorts consumes.
		    for(short i=0;i<cnt;i++) {
		    	byte bname = dStr.readByte();
		    	if(bname==2) {
		    		dStr.skipBytes(4); }
		    	else {
		    		dStr.skipBytes(2); }
		    	byte bb2 = dStr.readByte();
		    	byte bb1 = dStr.readByte();
		    	dStr.skipBytes((short)((bb1<<8)|(bb2&0xFF)));
		    }
    	} catch(IOException e) {
    		e.printStackTrace();
    	}
    }
    
	public short[] decodeShorts(DataInputStream dStr) {
		short atom,code, count;
		int length;
		short width;
		short[] values;
    	try {
    		byte blockType=dStr.readByte();
    		byte prefixLo=dStr.readByte();
    		byte prefixHi=dStr.readByte();
			// Header numbers are little-endian; only the low byte is masked, so the high byte
			// carries the sign.
			short prefix = (short)((prefixHi<<8)|(prefixLo&0xFF));
			if(blockType==2){
				byte widthLo=dStr.readByte();
				byte widthHi=dStr.readByte();
				width = (short)((widthHi<<8)|(widthLo&0xFF));
			}else
				width=1;
    		byte lengthLo=dStr.readByte();
    		byte lengthHi=dStr.readByte();
			length = (short)((lengthHi<<8)|(lengthLo&0xFF));

			// The output size is prefix times width cast to short, so products above 32767 wrap.
			// Type 2 adds one trailing slot holding width for readShortGrid.
			short decompressed_length = (short)(prefix * width);
			if(blockType==2){
				values=new short[decompressed_length+1];
				values[decompressed_length] = width; }
			else
				values=new short[decompressed_length];
			
			loop:
			for(short i=0;i<decompressed_length;i++){
    		atom=dStr.readByte();
    		length--;

    		// The byte -128 starts a command; any other byte is one sign-extended value, so FF
    		// stores -1.
    		if(atom==-128){
    			code=dStr.readByte();
    			length--;
    			switch(code){
    				// A count, read as unsigned, is followed by that many little-endian 16-bit
    				// values. Filling stops at the output end, and the i-- below offsets the
    				// loop's own increment.
    				case 2://multi-atom pass
    					count=(short)dStr.readByte();
    					length--;
						if (count<0) // reinterpret signed byte as unsigned
							count+=256;
						for( int k=1;k<=count;k++){
			    			byte nextAtomLo=dStr.readByte();
							length--;
			    			byte nextAtomHi=dStr.readByte();
							length--;
			    			short next = (short)((nextAtomHi<<8)|(nextAtomLo&0xFF));
							values[i]=next;
							i++;
							if(i==decompressed_length){k--;break;}
						}
						i--;
						continue loop;
					// Repeats one byte count times. Count 4 with byte 7 at i 0 fills slots 0..3
					// and resumes at 4, and reaching the output end pushes i past it so the outer
					// loop ends.
					case 3://single atom pass
						count=(short)dStr.readByte();
    					length--;
    	    			atom=dStr.readByte();
    	    			length--;
						if (count<0) // reinterpret signed byte as unsigned
							count+=256;
						for( short k=1;k<=count;k++){
							values[i]=(short)atom;
							i++;
							if(i>=decompressed_length){i=(short)(decompressed_length+1);count=(short)(count+1);break;}
						}
						i--;continue;
    			  }
    			 // Any other code consumes only the code byte and leaves the current slot 0.
    			 continue loop;
    		}

			values[i]=(short)atom;
			}
			
			// length counts unread payload bytes; leftovers are skipped so the stream sits at the
			// next block's header.
			if(length>0){
	 			dStr.skipBytes(length);
			}
			
			return values;
    	}catch (EOFException e){
    	}catch (IOException e){}
    	return null;
	}	
	
	public int[] readIntArray(DataInputStream dStr) {
		int[] data = null;
		byte ai=0;
		byte bi=0;
    	try {
			// A count byte above 127 reads as negative, the allocation throws, and null is
			// returned. Entries are little-endian with a signed high byte, so FF FF gives -1 and
			// 34 12 gives 4660.
			short length = (short)dStr.readByte();
			data = new int[length];
			for (int i=0; i<length; i++) { 
	    		ai=dStr.readByte();
	    		bi=dStr.readByte();
	    		data[i] = ((int) bi<<8) | ((int)ai&0xFF);
			} 
    	}catch (Exception e){
			e.printStackTrace();
    	}
    	
    	return data;
	}

    public void loadImages(Image[] imgs, int start, int stc, int cnt, int[] imgSizes, DataInputStream dStr,boolean existingImgs,int preStart, boolean allExist) {
    	// imgs must have room for cnt images from start; otherwise nothing is read.
    	if(imgs.length<start+cnt) return;
    	// allExist skips only the image at index stc and its separator byte.
    	if(allExist){
			byte c[]=new byte[imgSizes[stc]];
			try {
				dStr.skipBytes(c.length);
				// separator byte after each image
				dStr.readByte();
			} catch (IOException e1) {
			}
			return;
		}
    	// Skips the images from preStart up to stc, each with its separator byte, so reading
    	// begins at image stc.
    	if(existingImgs){
			for(int i=preStart;i<stc;i++){
				byte c[]=new byte[imgSizes[i]];
				try {
					dStr.skipBytes(c.length);
					dStr.readByte();
				} catch (IOException e1) {
				}
				continue;
			}
		}
		// Decoded images fill imgs from start. After a read error, start is not advanced, so the
		// next image goes into the same slot.
		for(int l=stc;l<cnt+stc;l++){
				byte c[] = new byte[imgSizes[l]];
				try{	 		
					dStr.readFully(c);
					imgs[start] = Image.createImage(c, 0, c.length);
					dStr.readByte();
					start++;
				} 
				catch( IOException e){ /*read error*/ } 
		}
    }
    
    public void closeStream(DataInputStream dStr) {
    	try {
			dStr.close();
		} catch (IOException e) {
			
		}
    }
}
