package briretec;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URLConnection;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mlib.MCharColl;
import mlib.MEncrypter;
import mlib.MLogging;
import mlib.MString;
import mlib.MWildcard;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;

public abstract class Utility {
	
	/***
	 * Prefix marking a comment line.
	 */
    public static final String COMMENT = "//";
    
    public static final String FILEPROTOCOL = "file://";
    
    public static final String ALL = "All";
    
    public static final String ERROR = "*** ";
    
    //////////////////////////////// dates //////////////////////////////////////

    public static final SimpleDateFormat DMY = new SimpleDateFormat("dd-MMM-yyyy");

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
  
    public static void main(String[] args) {
       // for development
       try{
          Calendar utc = UTC();
          String str = new Date(utc.getTime().getTime()).toString();
          System.out.println(str);
          str = Utility.makeKey(str);
          System.out.println(str);

          str = "dlmj203-dl;jk30.dat";
          str = Utility.scrambleFileName(str);
          System.out.println(str);
          
          str = Utility.capFirstChar("abc");
          
       }catch(Exception xcp){ 
    	   System.out.println(xcp);
				
       }
    }
    
    public static String javaEnv() {
       String str = "Java: "+System.getProperty("java.version");
       str += ", "+System.getProperty("os.name");
       str += " "+System.getProperty("os.version");
       return str;

    }

    /////////////////////////////////////////////////////////////////////////////////
    //
    // tempPath - get path of the temporary data directory
    //
    // returns a path to the temporary data directory. The path always ends with the
    // platform's file separator (e.g. "/" or "\")
    //
    /////////////////////////////////////////////////////////////////////////////////
    public static String tempPath() {
       String tempDir = System.getProperty("java.io.tmpdir");
       if(!tempDir.endsWith(File.separator)) {
          tempDir += File.separator;
       }
       return tempDir;
    }
    
    ///////////////////////////////// file systems ///////////////////////////////

    // Answer if Unix or look-alike (e.g. Linux). 
    public static boolean isUnixFilesystem() {
        // The name is lowercased first, so "inux" matches Linux and "os x" matches macOS. Any
        // other name, such as Windows, gives false.
        String osname = System.getProperty("os.name").toLowerCase();
        boolean isUnix = osname.indexOf("inux") >= 0;
        isUnix |= osname.indexOf("unix") >= 0;
        isUnix |= osname.indexOf("os x") >= 0;
        return isUnix;
    } 
    
    /**
     * Only one separator kind is rewritten. On Unix-like systems backslashes become '/'; elsewhere
     * '/' becomes the local separator, so "data/x.dat" becomes "data\x.dat" on Windows.
     */
    public static String setupPath(String fp) {
        // convert to the correct file separators depending on platform
        if(Utility.isUnixFilesystem()) {
           fp = fp.replace('\\', File.separatorChar);
        } else {
           fp = fp.replace('/', File.separatorChar);
        }
        return fp;
    }
    
   /**
    * Return a calendar from a string in the form mm/dd/yy or mm/dd/yyyy
    * 
    * @param str - text representation of a date
    * @return - corresponding calendar, or null if not made of three parts
    * @throws Exception - invalid date
    */
   public static Calendar calFromStr(String str) throws Exception {
      // Month must be 1-12 and day 1-31, and both are checked before the year is read. A day
      // beyond the month's length is not rejected here. Non-numeric parts throw
      // NumberFormatException.
      GregorianCalendar gCal = null;
      StringTokenizer tken = new StringTokenizer(str, "/");
      if(tken.countTokens() == 3) {
          int mm = Integer.parseInt(tken.nextToken())-1;
          boolean error = (mm < 0) || (mm > 11);
          int dd = Integer.parseInt(tken.nextToken());
          error |= (dd < 1) || (dd > 31);
          if(error) {
             Utility.throwError("invalid date: "+str);
          }
          gCal = new GregorianCalendar();
          int yyyy = Integer.parseInt(tken.nextToken());
          // Two-digit years count from 2000, so 99 becomes 2099.
          if(yyyy < 100) {
              yyyy += 2000;
          }
          // This set call leaves the milliseconds from creation time, hence the separate reset.
          gCal.set(yyyy, mm, dd, 0, 0, 0);
          gCal.set(Calendar.MILLISECOND, 0);
      }
      return gCal;
    }
    

    //////////////////////////////////////////////////////////
    //
	// show collection 
	//
    //////////////////////////////////////////////////////////
    public static void showColl(Collection<? extends Object> coll, MLogging logger) {
       // Each element is logged on its own indented line under a heading.
       logger.writeln("Collection:", false);
       for(Object obj : coll) {
           logger.writeln("   "+obj, false);
       }
	}

    //////////////////////////////////////////////////////////
	//
	// bind to RMI registry
	//
    //////////////////////////////////////////////////////////
    public static boolean bindToRegistry(UnicastRemoteObject server, String bindId, int portNum) 
                                                 throws MalformedURLException, RemoteException {
       // Any failure of the first rebind, not only a missing registry, leads to creating a
       // registry on portNum and retrying once. An error from createRegistry or from the second
       // rebind propagates. Returns true only when this call created the registry.
       boolean registryStarted = false;
       
       try {
    	   // Bind remote server to registry.
    	   // This will fail if there is no registry running.
           Naming.rebind(bindId, server);

       }catch(Exception xcp) {
    	   // start registry
    	   LocateRegistry.createRegistry(portNum);
    	   // and try again
    	   Naming.rebind(bindId, server);
    	   registryStarted = true;
       }
       return registryStarted;
    }
    
    
    //////////////////////////////////////////////////////////
	//
	// standard font size, fonts
	//
    //////////////////////////////////////////////////////////
    /***
     * Return standard font size based on screen resolution.
     * @return - suggested font size.
     */
    public static int stdFontSize() {
       Toolkit tKit = Toolkit.getDefaultToolkit();
       int dpi = tKit.getScreenResolution();
       // Rounds 0.175 points per dpi to the nearest integer: 96 dpi gives 17 and 72 dpi gives 13.
       int fontSize = (int)(0.5f+0.175f*dpi);
       return fontSize;
    }
    
    /**
     * Return standard font for this platform.
     * @return standard font
     */
    public static Font stdFont() {
       Font font = new Font("SansSerif", Font.PLAIN, stdFontSize());
       return font;
    }
 
    /**
     * Return standard fixed-space font for this platform.
     * @return standard font
     */
    public static Font stdFixedFont() {
       // Bold and two points smaller than stdFont.
       Font font = new Font("Monospaced", Font.BOLD, stdFontSize()-2);
       return font;
    }

    /**
     * Test if this platform has a widescreen or not.
     * @return true if widescreen, otherwise false.
     */
    public static boolean widescreen() {
       Toolkit tKit = Toolkit.getDefaultToolkit();
       Dimension screen = tKit.getScreenSize();
       double ratio = (double)screen.width/(double)screen.height;
       // 1920x1080 gives 1.78 and counts as wide; 1280x1024 gives 1.25 and does not.
       boolean wide = (ratio > 1.4);
       return wide;
    }
    
    
    /**
     * Create a key from the given title: the first two tokens and the last
     * token joined by dashes, then a colon followed by the first character
     * of each remaining token.
     * 
     * @param title - text split on spaces and dashes
     * @return key string
     */
    public static String makeKey(String title) throws Exception {
       // "alpha beta gamma delta epsilon" gives "alpha-beta-epsilon:gd". With fewer tokens, parts
       // repeat: "solo" gives "solo-solo-solo:" and "a b" gives "a-b-b:". A title that is empty or
       // made only of delimiters throws.
       String key = null;
       StringTokenizer tken = new StringTokenizer(title, " -");
       if(tken.countTokens() > 0) {
          String tokens[] = new String[tken.countTokens()];
          int i = 0;
          while(tken.hasMoreTokens()) {
             tokens[i++] = tken.nextToken();
          }
          key = tokens[0]+"-"+tokens[Math.min(1, tokens.length-1)]+"-";
          key += tokens[tokens.length-1]+":";
          for(i = 2; i < tokens.length-1; i++) {
              key += tokens[i].charAt(0);
          }
       } else {
          throw new Exception("Empty string for key");
       }
       return key;
    }
    
    public static String scrambleFileName(String orig) {
       // Everything from the first dot on is kept unchanged. Only the lowercased name before the
       // dot is shifted, with offsets cycling 2 to 7, so "ab" becomes "ce". Results above 'z' are
       // clamped to 'z', so different names can give the same result.
       int index = orig.indexOf(".");
       if(index < 0) index = orig.length();
       String extension = orig.substring(index);
       orig = orig.substring(0, index);
       MString work = new MString();
       int offset = 2;
       for(int i = 0; i < orig.length(); i++) {
          int ch = Character.toLowerCase(orig.charAt(i));
          ch += offset++;
          if(ch == ' ') {
              ch = '$';
          }else if(ch > 'z') {
              ch = 'z';
          }
          work.concat((char)ch);
          if(offset > 7) offset = 2;
       }
       work.concat(extension);
       return work.toString();
    }
    
	//////////////////////////////////////////////////////////
	//
	// read to LinkedList of String (one string for each line) from InputStream
	//
	//////////////////////////////////////////////////////////
	public static LinkedList<String> readTextFileFromStream(InputStream stream) throws Exception {
       // Closing the reader also closes the given stream. Text is decoded with the platform
       // default charset.
       LinkedList<String> txt = new LinkedList<String>();
	   BufferedReader in = new BufferedReader(new InputStreamReader(stream));
       String line = null;
       while((line = in.readLine()) != null) {
          txt.add(line);
       }
       in.close();
       return txt;
    }   
	
	//////////////////////////////////////////////////////////
	//
	// read to LinkedList of String (one string for each line)
	//
	//////////////////////////////////////////////////////////
	public static LinkedList<String> readTextFile(String pathName) throws Exception {
       // readTextFileFromStream has already closed this stream; a second close of a
       // FileInputStream has no effect.
       LinkedList<String> txt = null;
	   InputStream stream = null;
	   try {
		  stream = new FileInputStream(pathName);
		  txt = Utility.readTextFileFromStream(stream);
	   } finally {
          if(stream != null) {
        	  stream.close();
		  }
	   }
       return txt;
    }
        
    //////////////////////////////////////////////////////////
	//
	// read a file to MString (one line per lines)
	//
	//////////////////////////////////////////////////////////
    public static MString readFileAsText(String pathName) throws Exception {
       // Every line gets CRLF, including the last, whatever the file used.
       MString str = new MString();
       String line = null;
       BufferedReader in = new BufferedReader(new FileReader(pathName));
       while((line = in.readLine()) != null) {
          str.concat(line+"\r\n");
       }
       in.close();
       return str;
    }
    
    //////////////////////////////////////////////////////////
	//
	// read a file to a character queue
	//
	//////////////////////////////////////////////////////////
    public static MCharColl.Queue readFileAsQueue(String pathName, boolean removeWhitespace) throws Exception {
        File file = new File(pathName);
        // The buffer has one char per file byte. index counts the chars actually decoded, which
        // can be fewer when characters span several bytes.
        char[] buf = new char[(int)file.length()];
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        int index = 0;
        int ch;
        while((ch = reader.read()) != -1) {
           buf[index++] = (char)ch;
        }
        reader.close();
        MCharColl.Queue queue = new MCharColl.Queue(new MString(new String(buf, 0, index)), removeWhitespace);
        return queue;
    }
    

    //////////////////////////////////////////////////////////
	//
	// read a binary file to LinkedList of byte arrays (one array per chunk read)
	//
	//////////////////////////////////////////////////////////
	public static LinkedList<byte[]> readBinaryFile(String pathName) throws Exception {
        // Each list entry is a new array trimmed to the bytes actually read, at most 10000. An
        // empty file gives an empty list.
        byte[] buf = new byte[10000];
        LinkedList<byte[]> bytes = new LinkedList<byte[]>();
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(pathName)));
        int numRead;
        while((numRead = in.read(buf)) >= 0) {
           byte[] more = new byte[numRead];
           for(int i = 0; i < numRead; i++) {
              more[i] = buf[i];
           }
           bytes.add(more);
        }
        in.close();
        return bytes;
     }
        
     //////////////////////////////////////////////////////////
 	//
 	// write list of byte arrays to a binary file 
 	//
 	//////////////////////////////////////////////////////////
 	public static void writeBinaryFile(String pathName, LinkedList<byte[]> bytes) throws IOException {
        // An existing file is truncated, and the arrays are written in list order.
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(pathName)));
        for(byte[] more : bytes) {
              out.write(more, 0, more.length); 
        }
        out.close();
     }
  
     //////////////////////////////////////////////////////////////////////////
     //
     // obtainFiles - Find files matching wildcard optionally in sub-directories.
     //
     // files - where to place found files
     // wildcard - pattern for desired files
     // dir - directory under which to start
     // recurse - if true search through nested directories as well
     //
     //////////////////////////////////////////////////////////////////////////
     public static void obtainFiles(Collection<File> files, MWildcard wildcard, File dir, boolean recurse) {
        // Directories are entered only when recurse is true; otherwise a directory's name is
        // matched against the wildcard like a file's. A directory whose listing fails (listFiles
        // returns null) is skipped.
        File[] list = dir.listFiles();
        if(list != null) { 
           for(int i = 0; i < list.length; i++) {
              if(list[i].isDirectory() && recurse) {
                  obtainFiles(files, wildcard, list[i], recurse);
              } else if(wildcard.matchesAny(list[i].getName())){
                 files.add(list[i]);
              }
           }
        }
     }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // compareFiles - Find number of differing bytes in two files
    //
    // files - files for comparison
    //
    // returns number of differing bytes
    //////////////////////////////////////////////////////////////////////////
    public static long compareFiles(File file1, File file2) throws Exception {
       // Throws if either file is missing or their lengths differ. Otherwise returns how many byte
       // positions differ, which is 0 for identical files.
       long diffCount = 0;
       if(file1.exists() && file2.exists()) {
          if(file1.length() == file2.length()){
              Iterator<byte[]> file1Iter = readBinaryFile(file1.getAbsolutePath()).iterator();
              Iterator<byte[]> file2Iter = readBinaryFile(file2.getAbsolutePath()).iterator();
              while(file1Iter.hasNext()) {
                 byte[] buf1 = file1Iter.next();
                 byte[] buf2 = file2Iter.next();
                 for(int i = 0; i < buf1.length; i++) {
                     if(buf1[i] != buf2[i]) diffCount++;
                 }
              }
          } else {
             Utility.throwError("Files not same size");
          }
       } else {
          Utility.throwError("File not found");
       }
       return diffCount;
    }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // copyFile - copy a file
    //
    // file - file for copying
    // copy - the copy
    // 
    // returns number of copied bytes
    //////////////////////////////////////////////////////////////////////////
    public static long copyFile(File file, File copy) throws IOException {
       long size = Utility.copyFile(file.getPath(), copy.getPath());
       return size;
    }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // copyFile - copy a file
    //
    // name - path of file for copying
    // copyName - path of copy
    // 
    // returns number of copied bytes
    //////////////////////////////////////////////////////////////////////////
    public static long copyFile(String name, String copyName) throws IOException {
       // Returns the length taken before copying. An existing copyName is overwritten.
       byte[] buffer = buffer();
       File file = new File(name);
       long size = file.length();
       DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
       DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(copyName)));
       long bytesLeft = size;
       long bytesToRead;
       while(bytesLeft > 0) {
          bytesToRead = buffer.length;
          if(bytesLeft < bytesToRead) bytesToRead = bytesLeft;
          in.read(buffer, 0, (int)bytesToRead);
          out.write(buffer, 0, (int)bytesToRead);
          bytesLeft -= bytesToRead;
       }
       in.close();
       out.close();
       return size;
    }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // encryptFile - Encrypt a file
    //
    // name - name of file to be encrypted
    // copyName - name of new encrypted file
    // encrypter - encryption engine
    // 
    //////////////////////////////////////////////////////////////////////////
    private static final long SEEDOFFSET = 736298441L;
    /**
     * The output is an 8-byte header holding encrypter.getSeed() plus SEEDOFFSET, followed by the
     * input xored in chunks of buffer() size. The output is therefore 8 bytes longer than the
     * input, and decryptFile reads this same layout back.
     */
    public static void encryptFile(String name, String copyName, MEncrypter encrypter) throws IOException {
       byte[] buffer = buffer();
       File file = new File(name);
       long size = file.length();
       long bytesLeft = size;
       DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
       DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(copyName)));
       long seed = encrypter.getSeed()+SEEDOFFSET;
       out.writeLong(seed);
       long bytesToRead;
       while(bytesLeft > 0) {
          bytesToRead = buffer.length;
          if(bytesLeft < bytesToRead) bytesToRead = bytesLeft;
          in.read(buffer, 0, (int)bytesToRead);
          // xor runs over the whole buffer, but only the first bytesToRead bytes of its result are
          // written. On the last, shorter chunk, the rest of the buffer still holds bytes from the
          // previous read.
          byte[] outBuf = encrypter.xor(buffer);
          out.write(outBuf, 0, (int)bytesToRead);
          bytesLeft -= bytesToRead;
       }
       in.close();
       out.close();
    }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // decryptFile - decrypt a file
    //
    // name - name of file to be decrypted (encrypted already)
    // copyName - name of new decrypted file
    // 
    //////////////////////////////////////////////////////////////////////////
    public static void decryptFile(String name, String copyName) throws Exception {
       // The encrypter is rebuilt from the header seed alone, so only files written by encryptFile
       // decode. The chunk loop repeats encryptFile's chunk sizes and xor calls.
       byte[] buffer = buffer();
       String encryptedName = name;
       // Opening copyName for writing truncates it. When it names the source file, the encrypted
       // bytes are first copied to temp.dat in the temp directory and read from there.
       if(name.equals(copyName)) {
           // source and destination same?
           encryptedName = System.getProperty("java.io.tmpdir")+File.separator+"temp.dat";
           Utility.copyFile(name, encryptedName);
       } 
       File file = new File(encryptedName);
       DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
       DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(copyName)));
       // get seed
       long seed = in.readLong()-SEEDOFFSET;
       MEncrypter encrypter = new MEncrypter(seed);
       long size = file.length();
       // The seed header has already been read and is not part of the payload.
       long bytesLeft = size-8;
       long bytesToRead;
       while(bytesLeft > 0) {
          bytesToRead = buffer.length;
          if(bytesLeft < bytesToRead) bytesToRead = bytesLeft;
          in.read(buffer, 0, (int)bytesToRead);
          byte[] outBuf = encrypter.xor(buffer);
          out.write(outBuf, 0, (int)bytesToRead);
          bytesLeft -= bytesToRead;
       }
       in.close();
       out.close();
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // getHttpObject - Object based read from HTTP.
    //
    // connection - connection to Http server.
    //////////////////////////////////////////////////////////////////////////
     // Classes that may be read from a server: the program's own packages and the Java platform classes
     private static final String HTTP_CLASSES = "briretec.*;chart.*;math.*;mlib.*;evnovia.*;swing.*;java.**;!*";
     public static Object getHttpObject(URLConnection conn) throws Exception {
        ObjectInputStream in = null;
        Object obj = null;
        try {
           in = new ObjectInputStream(new BufferedInputStream(conn.getInputStream()));
           // The filter must be set before readObject. It allows the listed program packages and
           // java with all its subpackages, and the final !* rejects any other class before an
           // instance is made.
           in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(HTTP_CLASSES));
           obj = in.readObject();

        } finally {
           if(in != null) {
              in.close();
           }
        }
        return obj;
     }
     
    //////////////////////////////////////////////////////////////////////////
    //
    // getHttpResource - reads entire resource at URL to given file.
    //
    // connection - connection to Http server.
    // file - where to place binary resource.
    // 
    // returns last modified date, or null if not provided
    //////////////////////////////////////////////////////////////////////////
     public static Date getHttpResource(URLConnection conn, File file) throws IOException {
        // Copies byte by byte until EOFException, then reads Last-Modified. A missing header
        // yields -1 and so a null result. Both streams are closed even when reading fails.
        Date modified = null;
        DataInputStream in = null;
        DataOutputStream out = null;
        try {
           in = new DataInputStream(new BufferedInputStream(conn.getInputStream()));
           out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
           boolean more = true;
           while(more) {
              byte next;
              try {
                 next = in.readByte();
                 out.write(next);

              }catch(EOFException xcp) {
                  long lastmod = conn.getHeaderFieldDate("Last-Modified", -1);
                  if(lastmod > 0) {
                     modified = new Date(lastmod);
                  }
                  more = false;
              }
           }
        } finally {
           if(in != null) {
              in.close();
           }
           if(out != null) {
              out.close();
           }
        }
        return modified;
     }
     
     //////////////////////////////////////////////////////////////////////////
     //
     // getHttpTextResource - reads text resource at URL to MString.
     //
     // connection - connection to Http server.
     //////////////////////////////////////////////////////////////////////////
      public static MString getHttpTextResource(URLConnection conn) throws Exception {
         // Each line is trimmed and ended with CRLF, whatever line endings the server used.
         MString str = new MString();
         BufferedReader in = null;
         try {
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while((line = in.readLine()) != null) {
               str.concat(line.trim()+"\r\n");
            }
         } finally {
            if(in != null) {
               in.close();
            }
         }
         return str;
      }
       
    /////////////////////////////////////////////////////////////////////////////////
    //
    // internetTime - get current time from internet
    //
    // returns current time as calendar
    // 
    ////////////////////////////////////////////////////////////////////////////////
   public static Calendar internetTime() throws Exception {
          // Asks the NTP server time.nist.gov and takes the server's transmit timestamp as is.
          // Lookup and network failures are thrown to the caller.
          NTPUDPClient timeClient = new NTPUDPClient();
          java.net.InetAddress inetAddress = java.net.InetAddress.getByName("time.nist.gov");
          TimeInfo timeInfo = timeClient.getTime(inetAddress);
          NtpV3Packet message = timeInfo.getMessage();
          long serverTime = message.getTransmitTimeStamp().getTime();
          Date time = new Date(serverTime);
          Calendar cal = new GregorianCalendar(UTC);
          cal.setTime(time);
          return cal;
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    //
    // UTC - get Coordinated Universal Time
    //
    // returns UTC as calendar
    //
    ////////////////////////////////////////////////////////////////////////////////
    public static Calendar UTC() {
       // Falls back to the local clock in UTC when internet time cannot be read, and callers
       // cannot tell which source was used.
       Calendar utc = new GregorianCalendar();
       try {
           utc = Utility.internetTime();
       } catch(Exception xcp) {
           utc.setTimeZone(UTC);
       }
       return utc;
    }

    /**
     * Return calendar from local system clock, without internet access.
     * 
     * @return local system calendar, UTC time zone. 
     */
    public static Calendar localUTC() {
       Calendar utc = new GregorianCalendar();
       utc.setTimeZone(UTC);
       return utc;
    }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // deleteFile - delete a file
    //
    // pathName - path of file for deleting
    // 
    //////////////////////////////////////////////////////////////////////////
    public static void deleteFile(String pathName) throws IOException {
       // A directory is removed with everything in it, and a missing path is ignored.
       File file = new File(pathName);
       if(file.exists()) {
          if(file.isDirectory()) {
             Utility.deleteDir(pathName);
          } else {
             file.delete();
          }
       }
    }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // deleteDir - delete a directory
    //
    // pathName - name of directory for deleting
    // 
    //////////////////////////////////////////////////////////////////////////
    public static void deleteDir(String pathName) throws IOException {
       // Deletes depth-first, contents before the directory itself, because only an empty
       // directory can be deleted. Failed deletions are not reported.
       File dir = new File(pathName);
       // get the sub-directories and files in this one
       String[] files = dir.list();
       // delete them all.
       if(files != null) { 
           for(int i = 0; i < files.length; i++) {
               String subfilePath = pathName;
               if(!subfilePath.endsWith(File.separator)) {
                  subfilePath += File.separator;
               }
               subfilePath += files[i];
               File subfile = new File(subfilePath);
               if(subfile.isDirectory()) {
                  Utility.deleteDir(subfile.getCanonicalPath());
               } else {
                  subfile.delete();
               }
           }
       }
       dir.delete();
    }
    
    /**
     * StringTokenizer skips consecutive delimiters, so "a,,b" gives two words, not three.
     */
    public static String[] parseDelimStr(String str, String delims) throws Exception {
       LinkedList<String> list = new LinkedList<String>();
       StringTokenizer tken = new StringTokenizer(str, delims);
       while(tken.hasMoreTokens()) {
          MString token = new MString(tken.nextToken());
          token.trimWhitespace();
          // A token that opens with a quote is joined with the following tokens until one ends in
          // a quote. The parts are rejoined with a comma whatever delims holds, so a,"b,c",d with
          // "," gives a, b,c, d.
          if((token.length() > 1) && (token.charAt(0) == '"')) {
             // item has embedded commas, keep going until no more parts
             token = token.substring(1);
             boolean done = token.endsWith('"');
             if(done) token.trimTail('"');
             while((!done) && tken.hasMoreTokens()) {
                
                String next = tken.nextToken().trim();
                int lastIndex = next.length()-1;
                done = next.endsWith("\"");
                if(done) {
                   next = next.substring(0,lastIndex);
                }
                token.concat(","+next);
             }
             token.removeWhitespace();
          }
          list.add(token.toString());
       }
       String[] words = new String[list.size()];
       int i = 0;
       for(String word : list) {
          words[i++] = word;  
       }
       return words;
    }
    
    public static LinkedList<String> strArrayToList(String[] strArray) {
       LinkedList<String> strs = new LinkedList<String>();
       for(String str : strArray) {
           strs.add(str);
       }
       return strs;
    }
  
    public static String[] arrayFromTokenizer(StringTokenizer tken) {
       int numStrs = tken.countTokens();
       String[] strs = new String[numStrs];
       int i = 0;
       while(tken.hasMoreTokens()) {
          strs[i++] = tken.nextToken();
       }
       return strs;
    }
  
    /***
     * Return strings obtained from parsing given string with given delimiter.
     * White space is suppressed from tokens.
     * 
     * @param str - string to be tokenized
     * @param sepChr - delimiter for tokenizing
     * @return tokens from given string
     */
    public static String[] strTokens(String str, char sepChr) {
       // Splits on sepChr except inside double quotes, and the quote characters stay in the token.
       // Each token is trimmed, so "a, \"b,c\" ,d" with ',' gives a, "b,c", d. Empty fields
       // between separators are kept as "", but a trailing empty field is dropped: "a,,b" gives
       // three tokens and "a,b," gives two.
       boolean inQuotes = false;
       int i = 0;
       String token = "";
       LinkedList<String> work = new LinkedList<String>();
       while(i < str.length()) {
           // should be within a token
           char chr = str.charAt(i); 
           if(chr == '"') {
               token += chr;
               inQuotes = !inQuotes;
           } else if((chr == sepChr) && !inQuotes) {
              work.add(token.trim());
              token = ""; 
           }else {
              token += chr;
           }
           i++;
       } 
       token = token.trim();
       if(token.length() > 0) work.add(token);
       String[] tokens = new String[work.size()];
       i = 0;
       for(String aToken : work) {
           tokens[i++] = aToken;
       }
       return tokens;
    }

    /*** 
     * Add commas for each three digits in fixed point number.
     * 
     * @param fixedPtNum
     * @return number with commas inserted
     */
    public static String addCommas(String fixedPtNum){
       // A comma goes in every three characters counted from the right, so only the integer digits
       // are meant to be passed. "1234567" has 7 characters and gets 2 commas, giving "1,234,567".
       // "123456" divides evenly, so one comma fewer is made, giving "123,456".
       int spacing = 3;
       char[] chars = fixedPtNum.toCharArray();
       int numCommas = chars.length/spacing;
       if(chars.length%spacing == 0){
          numCommas--;
       }
       char[] newChars = new char[chars.length + numCommas];
       int from = chars.length-1;
       int to = newChars.length-1;
       int count = 0; 
       while(from >= 0){
          newChars[to--] = chars[from--];
          count++;
          if((to >= 0) && ((count%spacing) == 0)){
             newChars[to--] = ',';
             count = 0;
          }
       }
       String result = new String(newChars);
       return result;
    }
    
    public static String tmpDir() {
       MString tempDir = new MString(System.getProperty("java.io.tmpdir"));
       if(!tempDir.endsWith(File.separatorChar)) {
           tempDir.concat(File.separatorChar);
       }
       return tempDir.toString();
    }
    
    /**
     * Only entries directly in the temp directory are checked, and File.delete leaves non-empty
     * directories in place.
     */
    public static void clearTmpDir(MWildcard wc) {
       File dir = new File(Utility.tmpDir());
       File[] files = dir.listFiles();
       for(File file : files) {
           if(wc.matchesAny(file.getName())) {
               file.delete();
           }
       }
    }

    /**
     * Probes the roots a: to z:. Where there are no drive letters none exist and the list is
     * empty. Entries have no trailing separator, e.g. "c:".
     */
    public static Collection<String> dosDrives() {
        LinkedList<String> drives = new LinkedList<String>();
        for(char drive = 'a'; drive <= 'z'; drive++) {
            String name = drive+":"+File.separator;
            File dir = new File(name);
            if(dir.exists()) {
               drives.add(drive+":");
            }
        }
        return drives;
    }
    
    /**
     * Return integers from first to last in random order without replacement.
     * @param first - lowest number.
     * @param last - highest number.
     * @param random - random number generator for ordering.
     * @return series of integers in random order.
     */
    public static int[] shuffled(int first, int last, Random random) {
       // count is last-first+1, so first == last gives a single element. Each position is swapped
       // with a random position anywhere in the array.
       int count = last-first+1;
       int[] shuffled = new int[count];
       for(int i = 0; i < count; i++) {
           shuffled[i] = first++;
       }
       for(int i = 0; i < count; i++) {
           int index = random.nextInt(count);
           int temp = shuffled[i]; 
           shuffled[i] = shuffled[index];
           shuffled[index] = temp;
       }
       return shuffled;
    }
    
    /**
     * For a java.lang.String this gives "String: ".
     */
    public static String objPrefix(Object obj) {
       String str = obj.getClass().getName()+": ";
       int index = str.lastIndexOf('.');
       str = str.substring(index+1);
       return str;
    }
    
    /**
     * Returns the astronomical Julian Date of the calendar's fields, read in the calendar's own
     * time zone. Worked value: year 2000, month 1, day 1, hour 12 gives 734000 - 3500 + 30 + 1 +
     * 0.5 + 1721013.5 - 0.5 + 0.5 = 2451545.0.
     */
    public static double dateToJulian(Calendar date) {
       int year = date.get(Calendar.YEAR);
       int month = date.get(Calendar.MONTH)+1;
       int day = date.get(Calendar.DAY_OF_MONTH);
       int hour = date.get(Calendar.HOUR_OF_DAY);
       int minute = date.get(Calendar.MINUTE);
       int second = date.get(Calendar.SECOND);

       // extra is positive from March 1900 on and negative before, so the last two terms add 0
       // after that point and 1 before it. It can never be exactly zero because of the .5.
       double extra = 100.0*year + month - 190002.5;
       return    367.0*year 
               -Math.floor(7.0*(year+Math.floor((month+9.0)/12.0))/4.0) 
               +Math.floor(275.0*month/9.0)
               +day 
               +(hour+(minute+second/60.0)/60.0)/24.0 
               +1721013.5 
               -0.5*extra/Math.abs(extra)
               + 0.5;
    }
    
    /**
     * Only the part before 'T' is used. The time of day stays at the current time taken by the new
     * calendar.
     */
    public static Calendar ooMetaDateToCal(String metaDate){
       // get from 2014-02-02T14:25:40 format
       String[] date = metaDate.split("T");
       String[] ymd = date[0].split("-");
       Calendar cal = new GregorianCalendar();
       cal.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1])-1, 
             Integer.parseInt(ymd[2]));
       return cal;
       
    }
    
    /**
     * A null exception gives an empty string. An exception without a message is described by its
     * class name without the package, e.g. "IOException".
     */
    public static String xcpMsg(Exception xcp) {
       MString msg = new MString();
       if(xcp != null) {
          String txt = xcp.getMessage();
          if( (txt == null) || (txt.length() == 0)) {
              if(msg.length() > 0) {
                  msg.concat(": ");
              }
              txt = xcp.getClass().getName();
              int index = txt.lastIndexOf('.');
              txt = txt.substring(index+1);
          }
          msg.concat(txt);
       }
       return msg.toString();
    }
    
    /***
     * Utility to trim, capitalize and prepend error ("*** ") to
     * given message. If it already begins with "*** ", it is not affixed.
     * Then throw an Exception with result. This allows the calling
     * context to easily tell an error has happened, and find out what it is.
     * 
     * @throws Exception.
     */
    public static void throwError(String message) throws Exception {
       // Never returns normally.
       MString work = new MString(message);
       work.trimWhitespace();
       work.capFirstChar();
       if(!work.startsWith(ERROR)) {
          work.insert(ERROR, 0);
       }
       throw new Exception(work.toString());
    }
    
    ////////////////////////////////////////////////////////////////////////
    // 
    // throwError - throw an Exception given an error message, optionally print 
    //              given xcp to logger
    //
    // message - error message
    // xcp - optional Exception to be logged
    // logger - optional logger for xcp
    //
    ////////////////////////////////////////////////////////////////////////
    public static void throwError(String message, Exception xcp, MLogging logger) 
                                                                             throws Exception {
       // When xcp is given, its text is logged in place of message, but the thrown exception
       // always carries message.
       if(logger != null) {
          if(xcp != null) {
              logger.writeln(xcp.toString(),true);
          } else {
              logger.writeln(message,true);
          }
       }
       Utility.throwError(message);
    }
   
    //////////////////////////////////////////////////////////////////////////
    //
    // queryContinue - query user in command shell about continuing.
    //
    // throws xcp if user says no.
    //////////////////////////////////////////////////////////////////////////
    public static void queryContinue(MLogging logger, String msg) throws Exception {
       // Any answer starting with y or Y continues; anything else throws "Stopped".
       logger.writeln(msg, true);
       BufferedReader stdio = new BufferedReader(new InputStreamReader(System.in));
       System.out.println("continue? (y/n)");
       String answer = stdio.readLine().toLowerCase();
       if(!answer.startsWith("y")) {
          throw new Exception("Stopped");
       }
    }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // randomSleepMs - sleep for random time from zero to given number of ms.
    //
    // max - max sleep time
    //////////////////////////////////////////////////////////////////////////
    public static void randomSleepMs(int max) throws Exception {
       // The delay lies in [0, max) ms.
       int delay  = (int)(max*Math.random());
       Thread.sleep(delay);
    }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // capFirstChar - capitalize the first character of a string
    //////////////////////////////////////////////////////////////////////////  
    public static String capFirstChar(String str) {
        if(str.length() > 0) {
           char first = Character.toUpperCase(str.charAt(0));
           str = first+str.substring(1);
        }
        return str;
     }
    
     /////////////////////////////////////////////////////////////////////////////////
     //
     // dashedStroke - get dashed line stroke
     //
     // width - line width (pixels)
     // 
     ////////////////////////////////////////////////////////////////////////////////
     public static BasicStroke dashedStroke(float width) {
       // A 10 px dash, then a 5 px gap, starting with a dash; 10 is the miter limit.
       float[] dash = {10f,5f};
       BasicStroke dashedStroke = new BasicStroke(width, 
                                                  BasicStroke.CAP_BUTT,
                                                  BasicStroke.JOIN_MITER,
                                                   10f,
                                                  dash,
                                                   0f);
       return dashedStroke;                                       
     }
     
     /////////////////////////////////////////////////////////////////////////////////
     //
     // notLoopbackAddr - return net address for an interface other than loopback
     //                   may return null if can't find
     // 
     ////////////////////////////////////////////////////////////////////////////////
     public static InetAddress notLoopbackAddr()  {
        // Only IPv4 addresses count, and the last one found across all interfaces wins. Any
        // exception during the scan yields null.
        InetAddress notLoop = null;
        try {
           InetAddress loopBack = InetAddress.getLoopbackAddress();
           Enumeration<NetworkInterface> interfs = NetworkInterface.getNetworkInterfaces();
           while(interfs.hasMoreElements()) {
              NetworkInterface interf = interfs.nextElement();
              Enumeration<InetAddress> addrs = interf.getInetAddresses();
              while(addrs.hasMoreElements()) {
                 InetAddress addr = addrs.nextElement();
                 if((addr instanceof Inet4Address)&& !addr.equals(loopBack)) {
                    // actually returns the last found
                    notLoop = addr;
                 }
              }
           }
        } catch(Exception xcp) {
           notLoop = null;
        }
        return notLoop;
     }
     
     // list tree nodes to log
     public static void listTree(DefaultMutableTreeNode node, MLogging logger){
        // Each child is logged, then its subtree with three more spaces of prefix. The previous
        // prefix is restored after each child so siblings line up.
        if(node.getChildCount() >= 0) {
           Enumeration<?> children = node.children();
           while (children.hasMoreElements()) {
               DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
               logger.writeln(child.toString());
               String indent = logger.prefix();
               logger.setPrefix(indent+"   ");
               Utility.listTree(child, logger);
               logger.setPrefix(indent);
           }
        }
     }
     
     /** 
      * Check if given int is positive.
      * 
      * @param number to be checked.
      * @param msg message for exception, if any.
      * @return true if positive, otherwise false.
      * @throws Exception with msg as argument.
      */
     public static boolean isPositive(int number, String msg) throws Exception{
        // Zero is not positive. With a null msg, a non-positive number returns false instead of
        // throwing.
        boolean isPositive = number > 0;
        if(!isPositive && (msg != null)){
           throw new Exception(msg);
        }
        return isPositive;
     }

     /**
      * Applies to the root and every node below it.
      */
     public static void expandOrCollapse(JTree tree, boolean expand) {
        TreeNode root = (TreeNode)tree.getModel().getRoot();
        Utility.expandAll(tree, new TreePath(root), expand);
     }
     
     /**
      * Recurses depth-first, building each child's path from its parent's path. Children are cast
      * to DefaultMutableTreeNode, so every node below the root must be one.
      */
     private static void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            Enumeration<?> nodes = node.children();
            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)nodes.nextElement();
                TreePath path = parent.pathByAddingChild(child);
                Utility.expandAll(tree, path, expand);
            }
        }
        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }
     
    private static byte[] buffer() {
       // encryptFile and decryptFile both chunk by this length, so the two sides call xor on
       // arrays of the same size.
       byte[] buffer = new byte[50000];
       return buffer;
    }
    
    // never create
	private Utility(){
        // no-op
    }
}
