// Stand-in for iText XML Worker's NotImplementedException (com.itextpdf.tool:xmlworker, AGPL, not
// taken in): thrown where a case is not supported.
package com.itextpdf.tool.xml.exceptions;

public class NotImplementedException extends RuntimeException {
    public NotImplementedException(String message) {
        super(message);
    }
}
