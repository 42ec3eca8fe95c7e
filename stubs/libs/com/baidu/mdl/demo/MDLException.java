// Stand-in for Baidu MDL (not served by any registry here): the error its model calls declare.
package com.baidu.mdl.demo;

public class MDLException extends Exception {
    public MDLException(String message) {
        super(message);
    }
}
