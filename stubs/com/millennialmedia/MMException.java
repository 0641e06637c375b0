// Stand-in for the Millennial Media SDK's MMException: the checked exception its calls declare.
package com.millennialmedia;

public class MMException extends Exception {
}
