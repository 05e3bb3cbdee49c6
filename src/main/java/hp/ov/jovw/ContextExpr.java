/*
 * Parses a boolean expression of context names joined by && and || with parentheses into a binary
 * tree of ExprNode, prints a tree back as text, and tests a tree against a Vector of context
 * names. exprString parses a string and exprExpr regenerates the string from a tree, so the two
 * fields stay in step. Parsing is recursive descent: pExpr and pTerm share _inputStr, _position,
 * _cur_tok and _newId with getToken, so one instance must parse only one string at a time.
 */
package hp.ov.jovw;

import java.util.Vector;

public class
ContextExpr 
{
    public static final String AllContexts= "AllContexts";
    public static final String NoGeneric  = "NoGeneric";
    public static final String NoDefault  = "NoDefault";
    public static final String EverReady  = "CantTouchThis";
    public static final String Any        = "Any";

    static final int	    E_OperNone		= 0x00;
    static final int	    E_OperAnd		= 0x01;
    static final int	    E_OperOr		= 0x02;

    static final int	    E_OperNode		= 0x00;
    static final int	    E_ContextNode	= 0x01;

    static final int	    T_ID		= 0x00;
    static final int	    T_End		= 0x01;
    /**
     * Operator and parenthesis tokens use their own character codes, so getToken can store the
     * character it read directly as the token.
     */
    static final int	    T_OpAnd		= '&';
    static final int	    T_OpOr		= '|';
    static final int	    T_LP		= '(';
    static final int	    T_RP		= ')';

    static final char	    C_Dot		= '.';
    static final char	    C_Space		= ' ';
    static final char	    C_DQ		= '"';
    static final char	    C_US		= '_';

    private String	    _exprString;
    private ExprNode	    _exprExpr;
    // Parse enviroment
    private int		    _cur_tok;
    private String	    _nameStr;
    private String	    _newId;
    private String	    _inputStr;
    private int		    _position	= 0;

    /**
     * Operator nodes carry node_op and two children; context nodes hold the name in node_id and
     * are built with null children.
     */
    class ExprNode {
	protected int	   type;
	protected int	   node_op;
	protected String node_id;
	protected ExprNode left;
	protected ExprNode right;

	ExprNode(int op, ExprNode ae, ExprNode be) {
	    type     = E_OperNode;
	    node_op  = op;
	    node_id  = null;
	    left     = ae;
	    right    = be;
	}
	ExprNode(String id,   ExprNode ae, ExprNode be) {
	    type     = E_ContextNode;
	    node_op  = E_OperNone;
	    node_id  = id;
	    left     = ae;
	    right    = be;
	}
    }
    /**
     * Every operator node is wrapped in parentheses, so parsing "a&&b||c" and printing gives "((a
     * && b) || c)"; null nodes and operator nodes with other codes append nothing.
     */
    void genString(ExprNode node, StringBuffer buff) {
	if (node == null)
	    return;
	if (node.type == E_OperNode) {
	    switch (node.node_op) {
		case E_OperAnd : 
		    buff.append("(");
		    genString(node.left,  buff); 
		    buff.append(" && ");
		    genString(node.right, buff);
		    buff.append(")");
		    break;
		case E_OperOr  : 
		    buff.append("(");
		    genString(node.left,  buff); 
		    buff.append(" || ");
		    genString(node.right, buff); 
		    buff.append(")");
		    break;
	    }
	}
	else if (node.type == E_ContextNode) {
	    buff.append(node.node_id);
	}
    }
    String makeString(ExprNode node) {
	String s = null;
	if (node != null) {
	    StringBuffer buff = new StringBuffer();
	    genString(node, buff);
	    s = new String(buff);
	}
	return s;
    }
    ExprNode parseString(String input) {
	// setup
	_inputStr = input;
	// Resetting the token clears any T_End left by an earlier parse so getToken reads again;
	// _position is zeroed afterwards so the next string starts at its beginning.
	_cur_tok  = T_ID;
	getToken();
	// parse
	ExprNode result = pExpr();
	// wrap-up.
	_position = 0;
	return result;
    }
    /**
     * && and || have equal precedence and group to the left, so "a||b&&c" becomes ((a || b) && c).
     * A single & or | not followed by its twin sets T_End and makes the whole result null.
     */
    ExprNode pExpr() {
	// expr : term [{"&&"|"||" term}]
	ExprNode e = pTerm();
	boolean done = false;
	while (!done) {
	    switch (_cur_tok) {
		case T_OpAnd: {
		    getToken();
		    if (_cur_tok != T_OpAnd) {
			_cur_tok = T_End;
			return null;
		    }
		    getToken();
		    ExprNode e2 = pTerm();
		    e = new ExprNode(E_OperAnd, e, e2);
		    break;
		}
		case T_OpOr: {
		    getToken();
		    if (_cur_tok != T_OpOr) {
			_cur_tok = T_End;
			return null;
		    }
		    getToken();
		    ExprNode e2 = pTerm();
		    e = new ExprNode(E_OperOr, e, e2); 
		    break;
		}
		default : {
		    done = true;
		    break;
		}
	    }
	}
	return e;
    }
    ExprNode pTerm() {
	// term : "(" expr ")" | <id>
	ExprNode	e = null;

	if (_cur_tok == T_LP) {
	    getToken();
	    e = pExpr();
	    // A missing closing parenthesis sets T_End and discards the subexpression already parsed.
	    if (_cur_tok != T_RP) {
		_cur_tok = T_End;
		return null;
	    }
	    getToken();
	}
	else if (_cur_tok == T_ID) {
	    // The leaf takes the name that getToken last stored in _newId.
	    e = new ExprNode(_newId, null, null);
	    getToken();
	}
	else {
	    _cur_tok = T_End;
	}
	return e;
    }

    void getToken() {

	boolean quoted = false;

	// After T_End is set, no input is consumed until parseString resets the token.
	if (_cur_tok == T_End) {
	    return;
	}
	if (_inputStr == null) {
	    _cur_tok = T_End;
	    return;
	}

	// Only the space character is skipped; tabs and other whitespace are not.
	int le = _inputStr.length();
	// skip leading white space
	while ((le > _position) && (_inputStr.charAt(_position)==C_Space)) {
	    _position++;
	}

	if (le > _position) {
	    char ch = _inputStr.charAt(_position);

	   // Look for a token
	   switch (ch) {
	       // A NUL character ends the input.
	       case 0 :
		   _cur_tok = T_End;
		   return;
	       case T_OpAnd :
		   _cur_tok = ch;
		   _position++;
		   return;
	       case T_OpOr :
		   _cur_tok = ch;
		   _position++;
		   return;
	       case T_LP :
		   _cur_tok = ch;
		   _position++;
		   return;
	       case T_RP :
		   _cur_tok = ch;
		   _position++;
		   return;
	       default :
		   break;
	    }
			      
	    // Look for a quoted id, or remember if quotes were used
	    if (ch == C_DQ) {
		quoted = true;
		_position++;
		if (le > _position)
		    ch = _inputStr.charAt(_position);
	    }
			      
	    // Find a "C-like" id
	    if (Character.isLetter(ch)) {
		// A name starts with a letter and continues over letters, digits, underscores and dots, so
		// "ip.net_2" is one id; an opening quote is stepped over first and a matching closing
		// quote afterwards.
		StringBuffer buff = new StringBuffer();
		buff.append(ch);
		_position++;
		if (le > _position)
		    ch = _inputStr.charAt(_position);
		while ((le > _position) && 
		       (Character.isLetterOrDigit(ch) || 
			ch == C_US || ch  == C_Dot)) {
		    buff.append(ch);
		    _position++;
		    if (le > _position)
			ch = _inputStr.charAt(_position);
		}
		_nameStr = new String(buff);
		_cur_tok = T_ID;
		_newId   = _nameStr;
	    }
				
	    // Skip trailing quote, if used
	    if (quoted) {
		if ((le > _position) && (ch == C_DQ)) {
		    _position++;
		}
	    }
		
	}
    }
    /**
     * A leaf with a null or empty name matches when contexts is null or holds neither NoGeneric
     * nor NoDefault; EverReady always matches; AllContexts matches unless NoGeneric is listed; any
     * other name must be in contexts. With contexts [NoDefault], AllContexts gives true and an
     * empty name gives false.
     */
    boolean matchExpr(ExprNode node, Vector contexts) {
	if (node == null) {
	    return false;
	}
	if (node.type == E_OperNode) {
	    switch (node.node_op) {
		case E_OperAnd : return( matchExpr(node.left, contexts) 
					 && 
					 matchExpr(node.right, contexts) );
		case E_OperOr  : return( matchExpr(node.left, contexts) 
					 ||
					 matchExpr(node.right, contexts) );
		default	       : return false;
	    }
	}
	else if (node.type == E_ContextNode) {
	    boolean result = false;
	    if (node.node_id == null || node.node_id.length() == 0) {
		result = (contexts == null) ? true : 
		    !( contexts.contains(ContextExpr.NoGeneric) ||
		       contexts.contains(ContextExpr.NoDefault) );
	    }
	    else {
		if (node.node_id.equals(ContextExpr.EverReady)) {
		    result = true;
		}
		else if (node.node_id.equals(ContextExpr.AllContexts)) {
		    result = (contexts == null) ? true : 
			           !contexts.contains(ContextExpr.NoGeneric); 
		}
		else {
		    result = (contexts == null) ? false : 
			                            contexts.contains(node.node_id);
		}
	    }
	    return result;
	}
	else {
	    return false;
	}
    }

    ContextExpr() {};

    void exprExpr(ExprNode expr) {
	_exprExpr   = expr;
	_exprString = makeString(expr);
    }
    /**
     * A null string clears the tree, so match then returns false.
     */
    void exprString(String s) {
	_exprString = s;
	_exprExpr   = ((s == null) ? null : parseString(s));
    }
    String string() {
	return _exprString;
    }
    /**
     * Emptiness is judged by the string alone, not by whether parsing produced a tree.
     */
    boolean isEmpty() {
	return ((_exprString == null) || (_exprString.length() == 0));
    }
    boolean match(Vector contexts) {
	return matchExpr(_exprExpr, contexts);
    }
}
