package com.ats.etrackcertified.mpxmessage;

import com.ats.etrackcertified.mlxmessage.BaseMLxMessageFormatterInterface;

/**
 * MPx formatters: turn a received chunk into message strings (the MLx formatter design).
 */
public abstract class BaseMPxMessageFormatter implements BaseMLxMessageFormatterInterface {

}
