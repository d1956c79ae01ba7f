/*
 * Answers callback requests from the native driver stub for one device and returns the same
 * request object as the reply. onNext switches on requestType and fetches the value from the
 * VRDevice (typed attribute getters, error status, parameters) or from the Flyover (arguments). It
 * writes the value and an error code back into the request. The typed getters report their outcome
 * through an AttributeError, whose result code becomes request.error. Any exception produces a
 * null reply instead of the request. mConfig supplies only the name and id shown in log lines.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.nano.DeviceCallbackRequest;
import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.core.nano.MatrixData;

class RequestObserver implements NativeDriverStub.StreamObserver<DeviceCallbackRequest, DeviceCallbackRequest> {
    /**
     * Source of every value except arguments; its stub also supplies the compensation object and
     * receives the foreground app version.
     */
    private VRDevice mDevice;
    protected DeviceConfigure mConfig;
    /**
     * Used only by argument requests, types 13 and 14.
     */
    private final Flyover mFlyover;

    public RequestObserver(VRDevice device, DeviceConfigure config, Flyover flyover) {
        this.mDevice = device;
        this.mConfig = config;
        this.mFlyover = flyover;
    }

    @Override
    public DeviceCallbackRequest onNext(DeviceCallbackRequest request) {
        Logger.Log("dev: " + mConfig.name + "[" + mConfig.id +  "] Callback type: " + request.requestType);
        try {
            switch (request.requestType) {
            /* get data */
            case 1: { // string
                // Each request gets a fresh AttributeError to collect the getter's result code.
                // The fetched data is written only when that code is 0.
                AttributeError error = new AttributeError();
                String data = mDevice.getString(request.getArgsInt(), error);
                if (error.getResult() == 0) {
                    if (data != null) {
                        request.setStringData(data);
                        request.error = error.getResult();
                    } else {
                        // A successful call that still yields a null string is reported as error
                        // 7, and no string is set.
                        request.error = 7;
                    }
                } else {
                    request.error = error.getResult();
                }
                break;
            }
            case 2: { // int
                AttributeError error = new AttributeError();
                if (error.getResult() == 0) {
                    // getInt fills error, and its result code is copied into request.error below.
                    int data = mDevice.getInt(request.getArgsInt(), error);
                    request.setIntData(data);
                } else {
                    request.setIntData(-1);
                }
                request.error = error.getResult();

                break;
            }
            case 3: { // float
                AttributeError error = new AttributeError();
                float data = mDevice.getFloat(request.getArgsInt(), error);
                if (error.getResult() == 0) {
                    request.setFloatData(data);
                } else {
                    // On failure, -1.0f is still written as float data, so the real outcome must
                    // be read from request.error.
                    request.setFloatData(-1.0f);
                }
                request.error = error.getResult();

                break;
            }
            case 4: // long
                {
                    AttributeError error = new AttributeError();
                    long data = mDevice.getLong(request.getArgsInt(), error);
                    if (error.getResult() == 0) {
                        request.setLongData(data);
                    } else {
                        // As for floats, a failed read carries -1 as its long data alongside the
                        // getter's error code.
                        request.setLongData(-1L);
                    }
                    request.error = error.getResult();

                    break;
                }
            case 5: // boolean
                {
                    AttributeError error = new AttributeError();
                    boolean data = mDevice.getBoolean(request.getArgsInt(), error);
                    // Unlike the numeric cases, no placeholder is written on failure; only the
                    // error code is set.
                    if (error.getResult() == 0) {
                        request.setBoolData(data);
                    }
                    request.error = error.getResult();

                    break;
                }
            case 6: // 4x4 matrix
                {
                    AttributeError error = new AttributeError();
                    float[][] matrix = mDevice.getMatrix(request.getArgsInt(), error);
                    if (error.getResult() == 0) {
                        int count = 0;
                        // A null matrix, or one without exactly four rows, leaves the switch with
                        // no matrix data and with request.error as it arrived.
                        if (matrix == null
                            || matrix.length != 4) {
                            break;
                        }
                        // Only rows of exactly four values add to count, so one short or long row
                        // keeps it below 16. For example, rows of 4, 4, 3 and 4 give 12 and error
                        // 7.
                        for (int i = 0; i < matrix.length; i++) {
                            if (matrix[i].length == 4) {
                                count += matrix[i].length;
                            }
                        }
                        if (count != 16) {
                            request.error = 7;
                            break;
                        }

                        MatrixData matrixData = new MatrixData();
                        matrixData.data = new float[count];

                        // Flattens the matrix row by row with index = i*4 + j, so matrix[2][1]
                        // lands at data[9].
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 4; j++) {
                                int index = i * 4 + j;
                                if (index < count) {
                                    matrixData.data[index] = matrix[i][j];
                                } else {
                                    break;
                                }
                            }
                        }

                        request.setMatrixData(matrixData);

                        request.error = error.getResult();
                    } else {
                        request.error = error.getResult();
                    }
                    break;
                }
            /* others */
            case 8: // device error status
            {
                // The status is read directly rather than through an AttributeError, so error is
                // always 0 here.
                long status = mDevice.getErrorStatus();
                Logger.Log("GetDeviceError : [" + mDevice.getDeviceName() + "] get error status [" + status + "]");
                request.setLongData(status);
                request.error = 0;
                break;
            }
            case 9: { // set parameters
                String s = request.getArgsString();
                String str = s;
                Logger.Log("SetParameters : [" + mDevice.getDeviceName() + "] set string [" + str + "].");
                // A value such as clientVersion=123 splits into clientVersion and 123 and sets the
                // foreground app version to 123. A missing or non-numeric value throws, and the
                // catch turns the reply into null.
                if(str.startsWith("clientVersion="))
                {
                    String[] strs = str.split("=");
                    mDevice.getStub().setForegroundAppVersion(Integer.valueOf(strs[1]));
                }
                // Compensation rewrites the original string before it reaches the device, and a
                // null result from process means the device receives nothing. Without a
                // compensation object, the raw string is passed on.
                if(mDevice.getStub().compensation != null)
                    str = mDevice.getStub().compensation.process(s);
                else
                    Logger.Log("SetParameters : [" + mDevice.getDeviceName() + "], Unable to process parameter in compensation because of null object!");
                if(null != str)
                    mDevice.setParameters(str);
                break;
            }
            case 10: { // get parameters
            	String data = null;
            	// Compensation values take priority; the device is asked only when there is no
            	// compensation object or it returns null for the key.
            	if(mDevice.getStub().compensation != null)
            		data = mDevice.getStub().compensation.get(request.getArgsString());
                if (data == null)
                    data = mDevice.getParameters(request.getArgsString());

                if (data != null) {
                    request.setStringData(data);
                    request.error = 0;
                }
                else
                {

                    Logger.Error("[" + mDevice.getDeviceName() + "] GetParameter return null !");
                    request.error = 7;
                }
                
                // Reads of svr_config are not logged; every other key logs both the key and the
                // result.
                if(!request.getArgsString().equals("svr_config"))
                	Logger.Log("GetParameters: [" + mDevice.getDeviceName() + "] set string [" + request.getArgsString() + "] and get string [" + data + "].");


                break;
            }
            case 13: { // set argument
                Logger.Log("SetArgument : [" + mDevice.getDeviceName() + "] set string [" + request.getArgsString() + "].");
                // No error code is written for this type; the request goes back with the error
                // field it arrived with.
                mFlyover.setArgument(request.getArgsString());
                break;
            }
            case 14: { // get argument
                String data = null;
                data = mFlyover.getArgument(request.getArgsString());
                if (data != null) {
                    request.setStringData(data);
                    request.error = 0;
                }
                else
                {
                    Logger.Error("[" + mDevice.getDeviceName() + "] GetArgument return null !");
                    // As with parameters, a null argument value is reported as error 7.
                    request.error = 7;
                }
                Logger.Log("GetArgument: [" + mDevice.getDeviceName() + "] in=[" + request.getArgsString() + "] and out=[" + data + "].");
                break;
            }
            // Type 100 and unknown types return the request unchanged; unknown types also log a
            // warning.
            case 100:
                break;
            default:
                Logger.Warning("dev: " + mConfig.name + "[" + mConfig.id +  "] Unknow Callback type: " + request.requestType );
            }

            return request;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onError(int status, String message) {
        Logger.Error("dev: " + mConfig.name + "[" + mConfig.id +  "] onError Failed: " + message);
    }

    @Override
    public void onCompleted() {
        Logger.Log("dev: " + mConfig.name + "[" + mConfig.id +  "]");
    }
};
