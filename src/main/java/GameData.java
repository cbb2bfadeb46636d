/*
 * Reads packed integer tables and images from bundled resources. readValues walks a chain of chunk
 * headers in the data resource to the requested chunk, sets the shared format and dim fields from
 * that chunk's header, and expands its run-encoded bytes into a flat array. loadGrid and loadCube
 * reshape that array using those same dim fields, so each depends on readValues running first
 * within the same call. The get methods load and then return the matching field. loadImages reads
 * a size table and then decodes consecutive image blobs into a caller's array.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class GameData {

	/**
	 * Dimension code of the last header read: 1, 2 or 3. Dims the format does not use stay 1, so
	 * their product is always the value count.
	 */
	byte format;
	int dim1;
	int dim2;
	int dim3;
	
	int [] flat;
	int [][] grid;
	int [][][] cube;

	private static byte[] buffer;
	private static InputStream imageStream;
	public int[] imageSizes;
	
	public void loadFlat(int chunkToGet)
	{
		flat = readValues("/res/gamedata.c",chunkToGet);
	}

	public void loadGrid(int chunkToGet)
	{
		int [] flat = readValues("/res/gamedata.c",chunkToGet);
		grid = new int[dim1][dim2];
		// Row-major fill: with dim2 = 4, index 6 lands at row 1, column 2.
		for (int i = 0; i < flat.length; i++) {
			int row = i / dim2;
			int col = i % dim2;
			grid[row][col] = flat[i];
		}
	}

	public void loadCube(int chunkToGet)
	{
		int [] flat = readValues("/res/gamedata.c",chunkToGet);

		int i = 0;
		// z varies fastest, matching the order of the flat array that readValues produced.
		cube = new int[dim1][dim2][dim3];
		for (int x = 0; x < dim1; x++)
		{
			for (int y = 0; y < dim2; y++)
			{
				for (int z = 0; z < dim3; z++)
				{
					cube[x][y][z] = flat[i]; 
					i++;
				}
			}
		}
	}

	public int[] getFlat(int chunkToGet)
	{
		loadFlat(chunkToGet);
		return flat;
	}

	public int[][] getGrid(int chunkToGet)
	{
		loadGrid(chunkToGet);
		return grid;
	}

	public int[][][] getCube(int chunkToGet)
	{
		loadCube(chunkToGet);
		return cube;
	}

	public int [] readValues(String file_path,int chunkToGet)
	{
		int [] values = null;
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream(file_path));
		try {
			int chunkSize = 0;
			int	value = 0;
			int	count = 0;
	
			format = 0;
	
			// Chunks are numbered from 1. For chunkToGet = 2, the first header is read and its
			// body skipped, the post-decrement test passes, and the second header is read and
			// kept.
			do {
				dim1 = dim2 = dim3 = 1;
				format = in.readByte();
				switch (format)
				{
				case 1:
					// one dimension
					dim1 = (in.readByte()&0xff) | (in.readByte()<<8);
					chunkSize = (in.readByte()&0xff) | (in.readByte()<<8);
					break;
				case 2:
					// two dimensions
					dim1 = (in.readByte()&0xff) | (in.readByte()<<8);
					dim2 = (in.readByte()&0xff) | (in.readByte()<<8);
					chunkSize = (in.readByte()&0xff) | (in.readByte()<<8);
					break;
				case 3:
					// three dimensions
					dim1 = (in.readByte()&0xff) | (in.readByte()<<8);
					dim2 = (in.readByte()&0xff) | (in.readByte()<<8);
					dim3 = (in.readByte()&0xff) | (in.readByte()<<8);
					chunkSize = (in.readByte()&0xff) | (in.readByte()<<8);
					break;
				}
	
				if (chunkToGet != 1)
				{
					// Skip to the end of the chunk
					in.skipBytes(chunkSize);					
				}
	
			} while (chunkToGet-- != 1);
	
			int length = dim1 * dim2 * dim3;
	
			values = new int[length];
	
			for (int i = 0; i < values.length; i++)
			{
				value = in.readByte();
	
				// Check to see if the value is a run/or pattern encoding command
				if (value == -128)
				{
					switch (in.readByte())
					{
					case 2: // 2 byte data
						// Number of two-byte values that follow
					count = in.readByte();
					
					for (int x = 1; x <= count; x++)
					{
						// Little-endian 16-bit value
						values[i] = (in.readByte()&0xff) | (in.readByte()<<8);
						i++;
					}
					// Steps back one because the outer loop increments i again.
					i--;
	
					break;
	
					case 3: // 1 byte data
						//Get the number of times to repeat the byte
					count = in.readByte();
					int data = in.readByte();
					for (int x = 1; x <= count; x++)
					{
						values[i] = data;
						i++;
					}
					i--;
	
					}
				}
				else values[i] = value;
			}		
		} catch (EOFException e) {
			// Running out of bytes yields null rather than a partly filled array.
			values = null;
		} catch (IOException e) {
			e.printStackTrace();
			values = null;
		} finally  {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}  
		return values;
	}

	public void loadImages(Image images[], String file_path, int displacement,int imagesToLoad)
	{
		try {
			imageStream = getClass().getResourceAsStream(file_path);
			DataInputStream in = new DataInputStream(imageStream);
			int imageCount = in.readUnsignedByte();
			imageSizes = new int[imageCount];

			// Table of blob lengths, one little-endian 16-bit entry per image.
			for (int i = 0; i < imageCount; i++) {
				imageSizes[i] = (in.readByte() & 0xff ) | (in.readByte() << 8 );
			}

			// Each image blob is followed by one extra byte, hence the +1 when skipping and the
			// readByte after each decode.
			for (int i = 0; i < displacement; i++) in.skipBytes(imageSizes[i]+1);

			for (int i = 0; i < imagesToLoad; i++) {
				buffer = new byte[imageSizes[displacement+i]];
				in.readFully(buffer);
				images[i] = Image.createImage(buffer,0,buffer.length);
				in.readByte();
			}
			in.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public Image loadImage(String file_path, int displacement,int imagesToLoad)
	{
		// The array has one slot, so this returns the first image loaded, or null if none was.
		Image image [] = new Image[1];
		loadImages(image,file_path,displacement,imagesToLoad);
		return image[0];
	}

}
