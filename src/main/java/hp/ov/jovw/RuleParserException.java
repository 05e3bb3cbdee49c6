/*
 * Signals a syntax error found while parsing a selection rule.
 */
package hp.ov.jovw;

class RuleParserException extends Exception
{
    RuleParserException() {
        super();
    }

    RuleParserException (String msg) {
        super(msg);
    }
}
