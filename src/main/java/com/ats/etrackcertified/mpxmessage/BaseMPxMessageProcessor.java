package com.ats.etrackcertified.mpxmessage;

import com.ats.etrackcertified.mlxmessage.BaseMLxMessageProcessorInterface;

/**
 * MPx processors: act on the fields of one message (the MLx processor design).
 */
public abstract class BaseMPxMessageProcessor implements BaseMLxMessageProcessorInterface {

}
