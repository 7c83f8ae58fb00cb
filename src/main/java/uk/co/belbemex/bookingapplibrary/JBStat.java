package uk.co.belbemex.bookingapplibrary;

/**
 * Job states set by ClsJob.SetStatus from the server's status codes.
 */
public enum JBStat {BkSvrAck, BkChk, PrBk, AwDi, Rej, OR, POB, NoSh, Can, ARIV, COMP, WrongC}
