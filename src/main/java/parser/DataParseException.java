package parser;

/**
 * A response whose data could not be parsed; ProbeHttpException files it under the parsing code.
 */
public class DataParseException extends RuntimeException {
}
