/*
 * Reads verse text stored as 16-bit units, the main text from assets and translation or commentary
 * from files under AppState.basePath, keeping separate state for each of the three types in
 * parallel arrays. An info file gives how many verses each block holds, locate turns a global
 * position into a block and a verse in it, and each block file holds an offset table followed by
 * the text. getVerseData selects type and book, resetting state when the book changes, then reads
 * one verse; readVerse reads with the type already set. Streams stay open so forward reads within
 * a block only skip ahead.
 */
package com.prilavel.cache;

import android.content.Context;

import com.prilavel.f.menu.RegistrationLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class VerseReader
{
	public int				type;			// 0 : main, 1 : translation, 2 : commentary
	/**
	 * One open stream per type, left open between reads so later verses in the same block can be
	 * reached by skipping forward.
	 */
	public InputStream[]	streams	=	new InputStream[3];
	/**
	 * blockIndex holds the 1-based block whose offsets are loaded and verseCount the last verse
	 * read in it; together they decide whether the next read can reuse the open stream.
	 */
	public int[]			blockIndex	=	new int[3];
	public int[][]			offsets;
	public int[][]			sectionSizes;
	public int[]			verseCount	=	new int[3];
	public int[]			bookNumber	=	new int[3];
	private Context			context;
	private String			basePath;
	/**
	 * Per type, how many 16-bit units past the offset table the open stream has already consumed.
	 */
	private int[]			readPosition = new int[3];
	
	public VerseReader(Context context) 
	{
		this.context	=	context;
		
		sectionSizes	=	new int[3][];
		offsets			=	new int[3][];
		
		RegistrationLoader registrationLoader	= new RegistrationLoader(this.context);
		registrationLoader.load();
	}
	
	private void openStream(String path)
	{
		try
		{
			// Type 0 opens an asset path and the other types a plain file path. Any failure leaves
			// the slot null, which callers test instead of catching.
			if(type == 0)
			{
				streams[type]	=	context.getAssets().open(path);
			}
			else
			{
				File file	=	new File(path);
				streams[type]	=	new FileInputStream(file);
			}
		}
		catch(Exception ex)
		{
			streams[type]	=	null;
		}
	}

	/* 
	 * Info File Format:
	 *  
	 *  | 4 Bytes per block length, repeated to the end of the file |	
	 */
	public int[] readInfo()
	{
		int[] info				=	null;
		
		// Translation and commentary are treated as one block of 800 verses, so positions 1 to 800
		// all fall in block 1.
		if(type != 0)
			info				=	new int[] {800};
		else
		{
			try
			{
				openStream(basePath + "info");
				if(streams[type] != null)
				{
					DataInputStream dataInput	=	new DataInputStream(streams[type]);
					
					// The count is available()/4, so a trailing partial int is ignored; each value
					// is read as a big-endian int.
					info	=	new int[streams[type].available() / 4];
					for(int i = 0; i < info.length; i++)
						info[i]	=	dataInput.readInt();
					
					dataInput.close();
					streams[type]	=	closeStream(streams[type]);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				streams[type]	=	closeStream(streams[type]);
			}
		}
		
		return info;
	}
	
	private int[] locate(int position)
	{
		int blocks[]	=	sectionSizes[type];
		int[] info		=	new int[] {-1, -1};
		int sum			=	0; 
		
		// Walks cumulative sizes. With sizes {7, 286}, position 7 gives {1, 7} and 8 gives {2, 1}.
		// Past the total the block stays -1, and position 0 gives verse 0, which callers reject.
		for(int i = 0; blocks != null && i < blocks.length; i++)
		{
			if(position <= sum + blocks[i])
			{
				info[0]	=	i + 1;
				break;
			}
			sum	+=	blocks[i];
		}
		
		info[1] = position - sum;
		
		return info;
	}
	
	public void buildBasePath()
	{
		switch(type)
		{
			case 0:
				basePath	=	"mth.da/mth.ar/";
				break;
				
			case 1:
				// Translation and commentary folder names come from contentManager.getName with
				// kinds 2 and 3.
				basePath	=	AppState.basePath + "/Tarjomeh/" + AppState.app.contentManager.getName(bookNumber[1], 2) + "/";
				break;
			
			case 2:
				basePath	=	AppState.basePath + "/Tafsir/" + AppState.app.contentManager.getName(bookNumber[2], 3) + "/";
				break;
		}
	}
	
	/* 
	 * Data File Format:
	 *  
	 *  | 4 Bytes (Number of offsets)	| 4 Bytes*Number of offsets |	
	 */
	private int[] readOffsets()
	{
		DataInputStream dataInput	=	null;
		String filename				=	basePath;
		int[] offsets				=	null;
		
		switch(type)
		{
			case 0:
				filename	+=	blockIndex[type];
				break;
				
			case 1:
				filename	+=	"data" + blockIndex[type] + ".dat"; 
				break;
				
			case 2:
				filename	+=	"data" + blockIndex[type] + ".dat";
				break;
		}
		
		try
		{
			openStream(filename);
			if(streams[type] != null)
			{
				dataInput		=	new DataInputStream(streams[type]);
				
				// After the table the stream sits at the start of the text, which is why
				// readPosition restarts at 0. A table of n offsets describes n-1 verses.
				int numOffsets	=	dataInput.readInt();
				int[] values	=	new int[numOffsets];
				
				for(int j = 0; j < values.length; j++)
				{
					values[j]	=	dataInput.readInt();
				}
				
				readPosition[type]	=	0;
				offsets				=	values;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return offsets;
	}

	public final int[] getVerseData(int position, int type, int bookNumber)
	{
		System.out.println("Pos:" + position);
		this.type	=	type;
		// offsets for the type is null on first use, so the first call always takes this branch.
		if(this.bookNumber[this.type] != bookNumber || offsets[this.type] == null)
		{
			this.bookNumber[this.type] = bookNumber;
			buildBasePath();
			
			streams[this.type]	 	=	closeStream(streams[this.type]);
			sectionSizes[this.type]	=	readInfo();
			blockIndex[this.type]	=	0;
			verseCount[this.type]	=	0;
		}
		else
		{
			buildBasePath();
		}
		
		int blockVerse[]	=	locate(position);
		int index			=	blockVerse[0];
		int verse			=	blockVerse[1];
		
		int[] verseData;
		if(verse > 0 && index != -1)
		{
			// The stream only moves forward, so a different block, or a verse at or before the
			// last one read, closes and reopens the block file.
			if(index != blockIndex[type] || verse <= verseCount[type])
			{
				streams[type]	=	closeStream(streams[type]);
				blockIndex[type]=	index;
				verseCount[type]=	verse;
				
				offsets[type]	=	readOffsets();
			}
			blockIndex[type]	=	index;
			verseCount[type]	=	verse;
			
			//get verse data here
			verseData			=	readSegment(verse);
		}
		else
			verseData			=	null;
			
		return verseData;
	}
	
	private int[] readSegment(int position)
	{
		// A verse outside the table yields a single 0x20, a missing stream an empty array, and a
		// read error null.
		int[] segment	=	new int[0];
		int[] empty		=	new int[] {0x20};
		
		try
		{
			if(streams[type] != null)
			{
				DataInputStream dataInput	=	new DataInputStream(streams[type]);
				if(position <= offsets[type].length - 1 && position > 0)
				{
					// Verse n spans units offsets[n-1] to offsets[n], each 2 bytes. With offsets
					// {0, 12, 30} and readPosition 0, verse 2 skips 24 bytes and reads 18 units,
					// leaving readPosition at 30.
					int offset	=	offsets[type][position - 1];
					int length	=	offsets[type][position] - offset;
					
					dataInput.skip((offset - readPosition[type]) * 2);
					
					segment	=	new int[length];
					for(int i = 0; i < segment.length; i++)
					{
						segment[i]	=	AppUtils.toUnsigned(dataInput.readShort());
					}
					readPosition[type]	=	offset + length;
					
				}						
				else
					segment	=	empty;
			}
			
		}
		catch (Exception ex)
		{
			segment	=	null;
			ex.printStackTrace();
		}
		
		return segment;
	}
	
	public final int[] readVerse(int position)
	{
		int[] verse			=	new int[0];
		int[] empty			=	new int[] {0x20};
		
		// Uses the type, book and base path left by the last getVerseData call.
		int blockVerse[]	=	locate(position);
		int index			=	blockVerse[0];
		int verseNum		=	blockVerse[1];
		
		if(verseNum > 0 && index != -1)
		{
			if(index != blockIndex[type] || verseNum <= verseCount[type])
			{
				streams[type]	=	closeStream(streams[type]);
				blockIndex[type]=	index;
				verseCount[type]=	verseNum;
				offsets[type]	=	readOffsets();
			}
			verseCount[type]	=	verseNum;
			
			try
			{
				DataInputStream dataInput	=	new DataInputStream(streams[type]);
				int offset					=	offsets[type][verseNum - 1];
				int length					=	offsets[type][verseNum] - offset;
				
				dataInput.skip((offset - readPosition[type]) * 2);
				
				verse	=	new int[length];
				for(int i = 0; i < verse.length; i++)
				{
					verse[i]	=	AppUtils.toUnsigned(dataInput.readShort());
				}
				
				readPosition[type]	=	offset + length;
				
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
			verse	=	empty;
		
		return verse;
	}
	
	/**
	 * Returns null after a successful close and the same stream if close threw, so callers assign
	 * the result back.
	 */
	public static InputStream closeStream(InputStream stream)
	{
		if(stream != null)
		{
			try
			{
				stream.close();
				stream	=	null;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return stream;
	}
	
	private static String toText(short[] in)
	{
		int size		=	in.length;
		String str		=	"";
		int current;
		
		for(int i = 0; i < size; i++)
		{
			current	=	AppUtils.toUnsigned(in[i]);
			str		+=	(char)current;
		}
		return str;
	}
	
	/**
	 * This function read text from file[ fileName] of position
	 * [pos]
	 */
	public final String readText(int pos, String fileName)
	{
		String result		=	"";
		InputStream stream	=	null;
		
		try
		{
			stream				=	context.getAssets().open(fileName);
			DataInputStream inp	=	new DataInputStream(stream);
			
			if(stream == null)
				return " ";
			
			// Layout: an int count, that many int offsets, then 16-bit text. pos must be 1 to
			// count-1; outside that range " " is returned.
			int indexSize		=	inp.readInt();
			if(pos > indexSize-1 || pos <= 0)
			{
				closeStream(stream);
				return " ";
			}
			
			// Moves to offsets[pos-1]; the two ints read next are this entry's start and the next
			// entry's start, whose difference is the length.
			stream.skip((pos - 1) * 4);
			
			int position	=	inp.readInt();
			int count	=	inp.readInt();
			count			=	count - position;
			
			// Skips the rest of the table, (indexSize-pos-1) ints, then position units into the
			// text. With indexSize 5 and pos 2 that is 8 table bytes plus position*2 bytes.
			inp.skip((position * 2) + ( (indexSize - pos - 1) * 4) );
			
			short[] text		=	new short[count];
			
			for(int i = 0; i < text.length; i++)
			{ 
				text[i] =	inp.readShort();
			}
			
			stream	=	closeStream(stream);
			
			result	=	toText(text);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			closeStream(stream);
		}
		
		return result;
	}
}
