package kr.co.lanlalor.comm;

/**
 * Device reply reader for GWComm.xmlparsing_DVC, read the same way as SaxHandler.
 */
public class SaxHandler_DVC extends SaxHandler {
}
