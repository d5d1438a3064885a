package com.lanrodex.common.util.mirth;

import com.lanrodex.common.util.PropertyFileLocator;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class MirthCommander {
	private static Logger logger = Logger.getLogger(MirthCommander.class);
	private Properties props = null;
	private String host = null;
	private Integer port = null;
	Socket socket;
	InputStreamReader in;
	OutputStream out;
	boolean connected = false;
	String lastErrorEncountered = null;
	static final char RETURN = '\r';
	/**
	 * MLLP framing: SOB opens a frame, and EOB followed by RETURN closes it.
	 */
	static final char SOB = 0x0B;
	static final char EOB = 0x1C;
	
	// ctor - give it the directory where we expect to find the propertyfile
	public MirthCommander(String dir, String propertyFile) throws IOException {
		// initialize the connection parameters from the property file
		props = new PropertyFileLocator(dir, propertyFile).getProperties();
		// An empty property file is rejected the same way as an unreadable one.
		if (props == null || props.size() == 0)
			throw new IOException("unable to read properties from " + dir + File.separator + propertyFile);
		String mirthCommandPort = props.getProperty("mirth.command.port");
		if(mirthCommandPort == null) {
			throw new IOException("mirth.command.port is not configured in " + dir + File.separator + propertyFile + "." +
					"  Unable to send commands to mirth");
		} else {
			// A non-numeric port makes the constructor throw NumberFormatException.
			port = new Integer(mirthCommandPort);
		}
		// The host is optional and falls back to localhost.
		host = props.getProperty("mirth.command.host", "localhost");
		logger.info("configured to send mirth commands to port " + port + " on host " + host);
	}

	public void sendCommand(MirthCommand cmd) {
		switch(cmd) {
		case FLUSH_DRUG_CACHE :
			// send the command as the message payload
			String msg = "<MirthCommand>FLUSH_DRUG_CACHE</MirthCommand>";
			// Failures are only logged; callers get no result back.
			boolean success = this.sendMessageAndGetAck(msg);
			if(!success) {
				logger.warn("problem sending FLUSH_DRUG_CACHE message to mirth.");
			}
			break;
		default:
			logger.warn("Misunderstood command: " + cmd);
		}
	}
	
	// open the connection, send the message, getACK
	// return true for success, false otherwise
	private boolean sendMessageAndGetAck(String msg) {
		boolean success = true;
		
		try {
			if(this.getConnectionToMirth()) {
				String ack = this.sendMLLPAndWaitForAck(msg);
				if(ack != null) {
					logger.info("got ack: " + ack);
				} else {
					success = false;
				}
			} else {
				logger.warn(lastErrorEncountered);
				success = false;
			}
		} finally {
			// This runs even when connecting failed, because closing does nothing unless connected
			// is true.
			this.closeConnectionToMirth();
		}
		
		return success;
	}
	
	// create the connection and streams
	private boolean getConnectionToMirth() {
		try {
			// A new socket is opened for every command and closed afterwards, so nothing is reused
			// between sends.
			socket = new Socket(host, port);
			in = new InputStreamReader(socket.getInputStream());
			out = socket.getOutputStream();
			connected = true;
		} catch (UnknownHostException e) {
			lastErrorEncountered = "Host unknown: " + host;
			connected = false;
		} catch (IOException e) {
			lastErrorEncountered = "IOException: " + e.getLocalizedMessage();
			connected = false;
		}
		
		return connected;
	}
	
	// clean up;  if we're not connected it return true without doing anything
	private boolean closeConnectionToMirth() {
		if(!connected) return true;
		try {
			if(out != null) out.close();
			if(socket != null) socket.close();
		} catch (IOException e) {
			lastErrorEncountered = "Could not close socket:" + e.getLocalizedMessage();
			return false;
		}
		return true;
	}

	// utility to send a message then get the ack
	// assumes the connection to mirth has been established.
	private String sendMLLPAndWaitForAck(String msg) {
		if(sendMLLP(msg)) {
			return this.getACK();
		}
		return null;
	}
	
    // blocks until it gets the ACK
    public String getACK() {
	    try {
	    	StringBuffer inbound = new StringBuffer();
	    	char[] c = new char[1024];
	    	while(true) {
	    		// if we have a full message. return it
	    		if (inbound.indexOf(String.valueOf(EOB)) != -1) {
	    			int pos = inbound.indexOf(String.valueOf(EOB));
	    			String retVal = inbound.toString();
	    			inbound.delete(0, pos + 1);
	    			return retVal;
	    		}
			    // ok, hopefully this will be a complete message
			    int size = in.read(c);
			    // At end of stream this gives null if nothing arrived, otherwise the partial reply
			    // without an EOB.
			    if(size == -1) { 
			    	if (inbound.length() == 0) 
			    		return null;
			    	
			    	// otherwise, return what we got
			    	String s = inbound.toString();
					inbound.delete(0, inbound.length());
					return s; 
			    }
			    inbound.append(c, 0, size);

	    	}
		} catch (IOException e) {
			lastErrorEncountered = "IOException reading from " + socket.toString() + ": " + e.getLocalizedMessage();
			return null;
		}
    }
    
    // send it within an MLLP frame
    public boolean sendMLLP(String msg) {
    	try {
            // For example, msg "X" is sent as 0x0B, 'X', 0x1C, '\r', encoded with the platform
            // default charset.
            String outbound = String.valueOf(SOB) + msg + String.valueOf(EOB) + String.valueOf(RETURN);
			out.write(outbound.getBytes());
			out.flush();
		} catch (IOException e) {
			lastErrorEncountered = "IOException reading from " + socket.toString() + ": " + e.getLocalizedMessage();
			return false;
		} catch (NullPointerException e) {
			// this means that the out stream is not set up
			// this can be ignored, the connection must not be configured properly
		}
		// This is also reached when out was never opened, because the NullPointerException is
		// swallowed.
		return true;
	}
	
	
	// for command line testing
    public static void main(String[] args) throws IOException {
    	// send a flush command to mirth
    	BasicConfigurator.configure();
    	MirthCommand command = MirthCommand.FLUSH_DRUG_CACHE;
    	// command line args: [command] [directory] [propertyFile]
    	//      the property file configures the port and host to send to
    	String dir = "config";
    	String propertyFile = "pricing-db.properties";
    	// Arguments are positional, so a property file name can only be given after a directory.
    	if(args.length >= 3) {
    		propertyFile = args[2];
    	}
    	if(args.length >= 2) {
    		dir = args[1];
    	}
    	if(args.length >= 1) {
    		// One or two dashes then h or H, as in -h or --help, prints usage and sends nothing.
    		if(args[0].matches("^(\\-{1,2}[hH]).*")) {
    			System.out.println("usage: MirthCommander [FLUSH] [<directory of properties file>] [properties file name]");
    			return;
    		}
    		// FLUSH_DRUG_CACHE is already the default, so any first argument that is not help
    		// sends it.
    		if(args[0].matches(".*flush.*")) {
    			command = MirthCommand.FLUSH_DRUG_CACHE;
    		}
    	}

    	(new MirthCommander(dir, propertyFile)).sendCommand(command);
    }
}
