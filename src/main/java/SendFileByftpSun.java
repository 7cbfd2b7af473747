/*
 * Uploads one local file to an FTP server from the command line, and the constructor does all the
 * work: it checks the local file, opens the server, logs in, sets binary mode, optionally changes
 * directory, streams the file with put, then closes the session. Each FTP step reports failure on
 * standard output. Failures to open, log in or change directory return early without calling
 * closeServer. A failed binary switch is reported and the upload continues.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import sun.net.TelnetOutputStream;
import sun.net.ftp.FtpClient;

class SendFileByftpSun extends FtpClient {
  String HostName = "";
  String UserName = "";
  String Password = "";
  String HostDirectory = "";
  /**
   * Remote name to store under: DestFile when it is non-null and non-empty, otherwise the local
   * file's own name.
   */
  String HostFileName;
  File FileToPut;

  SendFileByftpSun(String SrcFileSpec, 
                   String Host, 
                   String User, 
                   String Pass, 
                   String DestDir, 
                   String DestFile) {
                   
    FileToPut = new File(SrcFileSpec);
    // A missing, unreadable or non-regular file, such as a directory, ends the whole process with
    // status -1 before any connection is attempted.
    if (      !FileToPut.exists()
        ||    !FileToPut.canRead()
        ||    !FileToPut.isFile()   ) {
      System.err.println("Can't open file for reading "+FileToPut);
      System.exit(-1);
    }

    HostName = Host;
    UserName = User;
    Password = Pass;
    HostDirectory = DestDir;

    if (DestFile!=null && DestFile.length()!=0)
      HostFileName = DestFile;
    else
      HostFileName = FileToPut.getName();


    System.out.print("Opening host...");
    try  {
       openServer( HostName);
    } catch (IOException e) {
       System.out.println( "Error: Unable to open host: " + HostName);
       return;
    }

    System.out.println( "Ok: "+HostName);

    try  {
       this.login( UserName, Password);
    } catch (IOException e) {
      System.out.println( "Error: Unable to login ");
      return;
    }

    try  {
      this.binary();
    } catch (IOException e) {
      System.out.println( "Unable to set binary transfer mode");
    }

    // A null or empty directory skips cd, so the file is stored in the login directory.
    if (HostDirectory!=null && HostDirectory.length()>0) {
      try  {
         this.cd( HostDirectory);
      } catch (IOException e) {
         System.out.println( "Error: Unable to change to remote directory: " + HostDirectory);
         return;
      }
    }

    System.out.println( "Sending file to host...");

    try  {
      TelnetOutputStream Output1 = put( HostFileName);

      long lFileSize;
      FileInputStream Input1 = new FileInputStream( FileToPut.getPath());
      // The count comes from available(), and the loop below copies exactly that many bytes one at
      // a time, flushing after each write.
      lFileSize = Input1.available();
      while (lFileSize-- > 0) {
        char ch1 = (char)Input1.read();
        Output1.write( ch1);
        Output1.flush();
      }
      Input1.close();
      Output1.close();
    } catch (IOException e) {
      System.out.println( "Error: "+e);
      System.out.println( "Error: Unable to 'put' file onto host ");
    }

    System.out.println( "Closing FTP session");
    try  {
      closeServer();
    } catch (IOException e) {
      System.out.println( "Error: Unable to close host: " + HostName);
      return;
    }
  }

  public static void main (String[] args) {

    String DestDir=null;
    String DestFile=null;


    // Source file, host, user and password are required. args[4] and args[5] are optional and stay
    // null when absent, which makes the constructor skip cd and reuse the local file name.
    if (args.length<4) {
      System.out.println();
      System.out.println("Too few parameters");
      System.out.println();
      System.out.println("Usage: ");
      System.out.println("   src_filespec ftphostname username password [remotedirspec] [remotefilename] ");
      System.out.println();
      System.exit(-1);
    }

    if (args.length>4) {
      DestDir = args[4];
      if (args.length>5)
        DestFile = args[5];
    }
    new SendFileByftpSun(args[0], args[1], args[2], args[3], DestDir, DestFile);
  }
}
