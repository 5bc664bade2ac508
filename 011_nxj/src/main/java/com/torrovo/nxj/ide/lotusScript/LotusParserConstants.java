/*
 * Assigns an int kind to each token a BASIC-like lexer can produce, a number to each of its nine
 * lexical states, and display text to each kind. Token kinds run from 0 to 208 with gaps, and
 * tokenImage is indexed by kind, so tokenImage[k] holds the text for kind k. The state numbers
 * reuse the values 0 to 8 as a separate range, and the kind numbers and the array positions must
 * stay in step when either changes.
 */
package com.torrovo.nxj.ide.lotusScript;

/**
 * Interface fields are implicitly public static final, so every value here is a compile-time
 * constant that a class implementing the interface can use unqualified, including as a switch case
 * label.
 */
public interface LotusParserConstants {

  /**
   * Kinds 0 to 11 cover end of input, whitespace, line ends, statement labels and the # and %
   * directives. EOL and BLANK_LINE both show a newline in tokenImage, so they can be told apart
   * only by kind, not by image.
   */
  int EOF                       = 0;
  int SPACE                     = 1;
  int EOL                       = 2;
  int LEADING_SPACE             = 3;
  int BLANK_LINE                = 4;
  int STATEMENT_LABEL           = 5;
  int COMP_CONST                = 6;
  int INCLUDE                   = 7;
  int COND_IF                   = 8;
  int COND_END_IF               = 9;
  int COND_ELSE                 = 10;
  int COND_ELSEIF               = 11;
  /**
   * Kinds 12 to 18 have no named constant but still hold slots in tokenImage, such as "<token of
   * kind 14>", which keeps each later kind equal to its array index. A kind inserted or removed
   * anywhere shifts every index after it.
   */
  int COMMENT_LINE              = 19;
  int REM_COMMENT               = 21;
  /**
   * UNTERMINATED_STRING_LITERAL shows a newline in tokenImage, the same image as EOL and
   * COMMENT_LINE.
   */
  int UNTERMINATED_STRING_LITERAL = 24;
  /**
   * String literals come in three forms whose images are their closing delimiters: kind 25 shows a
   * double quote, 30 shows "}" and 35 shows "|". These match the unnamed opening kinds 22, 27 and
   * 32, and the unnamed kinds 23, 29 and 34 show each delimiter doubled.
   */
  int STRING_LITERAL            = 25;
  int STRING_LITERAL_B          = 30;
  int STRING_LITERAL_C          = 35;
  /**
   * Kinds 37 to 160 are reserved words, and most show their quoted spelling in tokenImage.
   * ACTIVATEAPP, DEFMODE, NOCASE and SETATTR instead show angle-bracketed names, the way pattern
   * tokens do.
   */
  int ACTIVATEAPP               = 37;
  int ADDRESSOF                 = 38;
  int ALIAS                     = 39;
  int AND                       = 40;
  int AS                        = 41;
  int BASE                      = 42;
  int BEEP                      = 43;
  int BINARY                    = 44;
  int BYREF                     = 45;
  int BYVAL                     = 46;
  int CALL                      = 47;
  int CASE                      = 48;
  int CHDIR                     = 49;
  int CHDRIVE                   = 50;
  int CLASS                     = 51;
  int CLOSE                     = 52;
  int COMPARE                   = 53;
  int CONST                     = 54;
  int DATE                      = 55;
  int DEBUG_PRINT               = 56;
  int DEBUG_ASSERT              = 57;
  int DECLARE                   = 58;
  int DEFMODE                   = 59;
  int DELETE                    = 60;
  int DIM                       = 61;
  int DO                        = 62;
  int EACH                      = 63;
  int ELSE                      = 64;
  int ELSEIF                    = 65;
  int END                       = 66;
  int ENDPROPERTY               = 67;
  int ENUM                      = 68;
  int EQV                       = 69;
  int ERASE                     = 70;
  int ERROR                     = 71;
  int EVENT                     = 72;
  int EVALUATE                  = 73;
  int EXECUTE                   = 74;
  int EXPLICIT                  = 75;
  int EXIT                      = 76;
  int FALSE                     = 77;
  int FILECOPY                  = 78;
  int FOR                       = 79;
  int FORALL                    = 80;
  int FRIEND                    = 81;
  int FROM                      = 82;
  int FUNCTION                  = 83;
  int GET                       = 84;
  int GLOBAL                    = 85;
  int GOSUB                     = 86;
  int GOTO                      = 87;
  int IF                        = 88;
  int IMP                       = 89;
  int IMPLEMENTS                = 90;
  int INPUT                     = 91;
  int IN                        = 92;
  int IS                        = 93;
  int ISA                       = 94;
  int KILL                      = 95;
  int LIB                       = 96;
  int LIKE                      = 97;
  int LINE                      = 98;
  int LIST                      = 99;
  int LET                       = 100;
  int LOCK                      = 101;
  int LOOP                      = 102;
  int LSET                      = 103;
  int MKDIR                     = 104;
  int MOD                       = 105;
  int NAME                      = 106;
  int NEW                       = 107;
  int NEXT                      = 108;
  int NOCASE                    = 109;
  int NOPITCH                   = 110;
  int NOT                       = 111;
  int ON                        = 112;
  int OPEN                      = 113;
  int OPTION                    = 114;
  int OPTIONAL                  = 115;
  int OR                        = 116;
  int PARAMARRAY                = 117;
  int PITCH                     = 118;
  int PRESERVE                  = 119;
  int PRIVATE                   = 120;
  int PROPERTY                  = 121;
  int PROTECTED                 = 122;
  int PUBLIC                    = 123;
  int PUT                       = 124;
  int PRINT                     = 125;
  int RANDOMIZE                 = 126;
  int RETURN                    = 127;
  int REM                       = 128;
  int REMOVE                    = 129;
  int REDIM                     = 130;
  int RESET                     = 131;
  int RESUME                    = 132;
  int RSET                      = 133;
  int SEEK                      = 134;
  int SELECT                    = 135;
  int SET                       = 136;
  int SETATTR                   = 137;
  int SHARED                    = 138;
  int SHORT                     = 139;
  int SLEEP                     = 140;
  int STATIC                    = 141;
  int STEP                      = 142;
  int STOP                      = 143;
  int SUB                       = 144;
  int THEN                      = 145;
  int TIME                      = 146;
  int TO                        = 147;
  int TRUE                      = 148;
  int TYPE                      = 149;
  int TYPEOF                    = 150;
  int UNLOCK                    = 151;
  int UNTIL                     = 152;
  int USE                       = 153;
  int USELSX                    = 154;
  int WEND                      = 155;
  int WHILE                     = 156;
  int WITH                      = 157;
  int WITHEVENTS                = 158;
  int WRITE                     = 159;
  int XOR                       = 160;
  /**
   * Literal kinds 161 to 174 all show angle-bracketed names in tokenImage, so the image names the
   * category rather than the characters read. For example, tokenImage[HEX_LITERAL] at index 164 is
   * "<HEX_LITERAL>".
   */
  int INTEGER_LITERAL           = 161;
  int LONG_LITERAL              = 162;
  int DECIMAL_LITERAL           = 163;
  int HEX_LITERAL               = 164;
  int HEX_DIGITS                = 165;
  int OCTAL_LITERAL             = 166;
  int BIN_LITERAL               = 167;
  int FLOATING_POINT_LITERAL    = 168;
  int FRACTION                  = 169;
  int EXPONENT                  = 170;
  int DATE_LITERAL              = 171;
  int DATE_ONLY_LITERAL         = 172;
  int TIME_ONLY_LITERAL         = 173;
  int HEX_DISPLACEMENT          = 174;
  /**
   * IDENTIFIER is 175, so tokenImage[175] is "<IDENTIFIER>". Kinds 176 to 181 likewise show names
   * rather than text.
   */
  int IDENTIFIER                = 175;
  int PLAIN_IDENTIFIER          = 176;
  int DELIMITED_IDENTIFIER      = 177;
  int LETTER                    = 178;
  int DIGIT                     = 179;
  int IDENT_SUFFIX              = 180;
  int ESCAPE                    = 181;
  /**
   * Punctuation and operator kinds 182 to 207 show their characters in quotes. For example,
   * tokenImage[LE] at 197 is "<=" in quotes, and BACKSLASH at 206 holds a single backslash once
   * the Java escapes are resolved.
   */
  int LPAREN                    = 182;
  int RPAREN                    = 183;
  int LBRACKET                  = 184;
  int RBRACKET                  = 185;
  int SEMICOLON                 = 186;
  int COMMA                     = 187;
  int HASH                      = 188;
  int DOT                       = 189;
  int DOLLAR                    = 190;
  int ASSIGN                    = 191;
  int GT                        = 192;
  int LT                        = 193;
  int BANG                      = 194;
  int HOOK                      = 195;
  int COLON                     = 196;
  int LE                        = 197;
  int GE                        = 198;
  int NE                        = 199;
  int PLUS                      = 200;
  int MINUS                     = 201;
  int STAR                      = 202;
  int SLASH                     = 203;
  int BIT_AND                   = 204;
  int PERCENT                   = 205;
  int BACKSLASH                 = 206;
  int EXPO                      = 207;
  /**
   * ANYTHING_ELSE is the highest named kind, but tokenImage continues to index 212 with "=<",
   * "=>", "><" and ":=", which have no constant here. So the named kinds end at 208 while
   * tokenImage.length is 213.
   */
  int ANYTHING_ELSE             = 208;

  /**
   * Lexical state numbers 0 to 8 form a range separate from token kinds. DEFAULT and EOF are both
   * 0, and START_OF_LINE and EOL are both 2, so a state value and a kind value are never
   * comparable with each other.
   */
  int DEFAULT                   = 0;
  int END_OF_COMMENT            = 1;
  int START_OF_LINE             = 2;
  int DIRECTIVE_IGNORE          = 3;
  int DIRECTIVE_SKIP            = 4;
  int WITHIN_COMMENT            = 5;
  /**
   * By name, WITHIN_STRING, WITHIN_STRING_B and WITHIN_STRING_C pair with STRING_LITERAL,
   * STRING_LITERAL_B and STRING_LITERAL_C, whose closing images are a double quote, "}" and "|".
   */
  int WITHIN_STRING             = 6;
  int WITHIN_STRING_B           = 7;
  int WITHIN_STRING_C           = 8;

  /**
   * Holds the display text for each token kind, indexed by kind. For example,
   * tokenImage[STRING_LITERAL], at index 25, holds a double quote wrapped in quotes. Fixed tokens
   * show their quoted spelling, pattern tokens show their name in angle brackets, and unnamed
   * kinds without a fixed spelling show "<token of kind N>".
   */
  String[] tokenImage = {
    "<EOF>",
    "<SPACE>",
    "\"\\n\"",
    "<LEADING_SPACE>",
    "\"\\n\"",
    "<STATEMENT_LABEL>",
    "\"#Const\"",
    "\"%INCLUDE\"",
    "\"#If\"",
    "\"#End If\"",
    "\"#Else\"",
    "\"#ElseIf\"",
    "\"\"",
    "\"\\n\"",
    "<token of kind 14>",
    "\"#End If\"",
    "<token of kind 16>",
    "\"\\'\"",
    "<token of kind 18>",
    "\"\\n\"",
    "<token of kind 20>",
    "<REM_COMMENT>",
    "\"\\\"\"",
    "\"\\\"\\\"\"",
    "\"\\n\"",
    "\"\\\"\"",
    "<token of kind 26>",
    "\"{\"",
    "\"\\n\"",
    "\"}}\"",
    "\"}\"",
    "<token of kind 31>",
    "\"|\"",
    "\"\\n\"",
    "\"||\"",
    "\"|\"",
    "<token of kind 36>",
    "<ACTIVATEAPP>",
    "\"AddressOf\"",
    "\"Alias\"",
    "\"And\"",
    "\"As\"",
    "\"Base\"",
    "\"Beep\"",
    "\"Binary\"",
    "\"ByRef\"",
    "\"ByVal\"",
    "\"Call\"",
    "\"Case\"",
    "\"ChDir\"",
    "\"ChDrive\"",
    "\"Class\"",
    "\"Close\"",
    "\"Compare\"",
    "\"Const\"",
    "\"Date\"",
    "\"Debug.Print\"",
    "\"Debug.Assert\"",
    "\"Declare\"",
    "<DEFMODE>",
    "\"Delete\"",
    "\"Dim\"",
    "\"Do\"",
    "\"Each\"",
    "\"else\"",
    "\"ElseIf\"",
    "\"End\"",
    "\"EndProperty\"",
    "\"Enum\"",
    "\"Eqv\"",
    "\"Erase\"",
    "\"Error\"",
    "\"Event\"",
    "\"Evaluate\"",
    "\"Execute\"",
    "\"Explicit\"",
    "\"Exit\"",
    "\"false\"",
    "\"FileCopy\"",
    "\"for\"",
    "\"Forall\"",
    "\"Friend\"",
    "\"From\"",
    "\"Function\"",
    "\"Get\"",
    "\"Global\"",
    "\"GoSub\"",
    "\"Goto\"",
    "\"If\"",
    "\"Imp\"",
    "\"implements\"",
    "\"Input\"",
    "\"In\"",
    "\"Is\"",
    "\"IsA\"",
    "\"Kill\"",
    "\"Lib\"",
    "\"Like\"",
    "\"Line\"",
    "\"List\"",
    "\"Let\"",
    "\"Lock\"",
    "\"Loop\"",
    "\"LSet\"",
    "\"MkDir\"",
    "\"Mod\"",
    "\"Name\"",
    "\"New\"",
    "\"Next\"",
    "<NOCASE>",
    "\"NoPitch\"",
    "\"Not\"",
    "\"On\"",
    "\"Open\"",
    "\"Option\"",
    "\"Optional\"",
    "\"Or\"",
    "\"ParamArray\"",
    "\"Pitch\"",
    "\"Preserve\"",
    "\"private\"",
    "\"Property\"",
    "\"Protected\"",
    "\"Public\"",
    "\"Put\"",
    "\"Print\"",
    "\"Randomize\"",
    "\"Return\"",
    "\"Rem\"",
    "\"Remove\"",
    "\"ReDim\"",
    "\"Reset\"",
    "\"Resume\"",
    "\"RSet\"",
    "\"Seek\"",
    "\"Select\"",
    "\"Set\"",
    "<SETATTR>",
    "\"Shared\"",
    "\"short\"",
    "\"Sleep\"",
    "\"static\"",
    "\"Step\"",
    "\"Stop\"",
    "\"Sub\"",
    "\"Then\"",
    "\"Time\"",
    "\"To\"",
    "\"true\"",
    "\"Type\"",
    "\"TypeOf\"",
    "\"Unlock\"",
    "\"Until\"",
    "\"Use\"",
    "\"UseLSX\"",
    "\"Wend\"",
    "\"While\"",
    "\"With\"",
    "\"WithEvents\"",
    "\"Write\"",
    "\"Xor\"",
    "<INTEGER_LITERAL>",
    "<LONG_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>",
    "<HEX_DIGITS>",
    "<OCTAL_LITERAL>",
    "<BIN_LITERAL>",
    "<FLOATING_POINT_LITERAL>",
    "<FRACTION>",
    "<EXPONENT>",
    "<DATE_LITERAL>",
    "<DATE_ONLY_LITERAL>",
    "<TIME_ONLY_LITERAL>",
    "<HEX_DISPLACEMENT>",
    "<IDENTIFIER>",
    "<PLAIN_IDENTIFIER>",
    "<DELIMITED_IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
    "<IDENT_SUFFIX>",
    "<ESCAPE>",
    "\"(\"",
    "\")\"",
    "\"[\"",
    "\"]\"",
    "\";\"",
    "\",\"",
    "\"#\"",
    "\".\"",
    "\"$\"",
    "\"=\"",
    "\">\"",
    "\"<\"",
    "\"!\"",
    "\"?\"",
    "\":\"",
    "\"<=\"",
    "\">=\"",
    "\"<>\"",
    "\"+\"",
    "\"-\"",
    "\"*\"",
    "\"/\"",
    "\"&\"",
    "\"%\"",
    "\"\\\\\"",
    "\"^\"",
    "<ANYTHING_ELSE>",
    "\"=<\"",
    "\"=>\"",
    "\"><\"",
    "\":=\"",
  };

}
