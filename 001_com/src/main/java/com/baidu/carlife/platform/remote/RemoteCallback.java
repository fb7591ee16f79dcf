package com.baidu.carlife.platform.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface
{
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class RemoteCallbackStub extends Binder implements RemoteCallback
	{
		private static final String DESCRIPTOR = "com.baidu.carlife.platform.service.IRemoteCallback";
		
		/**
		 * Construct the stub at attach it to the interface.
		 */
		public RemoteCallbackStub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Cast an IBinder object into a RemoteCallback interface, generating a proxy if needed.
		 */
		public static RemoteCallback asInterface(IBinder obj)
		{
			if((obj==null)){
				return null;
			}
			IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
			if(((iin!=null)&&(iin instanceof RemoteCallback))){
				return ((RemoteCallback)iin);
			}
			return new RemoteCallbackProxy(obj);
		}
		
		@Override
		public IBinder asBinder()
		{
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onError:
			{
				data.enforceInterface(DESCRIPTOR);
				//Read arguments
				int errorNo = data.readInt();
				String errorMsg = data.readString();
				//Invoke remote method
				this.onError(errorNo, errorMsg);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 0);
		
		/**
		 * Inner class used to proxy calls to remote methods.
		 */
		private static class RemoteCallbackProxy implements RemoteCallback
		{
			private IBinder remote;
			
			RemoteCallbackProxy(IBinder remote)
			{
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder()
			{
				return remote;
			}
			
			/**
			 * 当线程出现错误，或者有没有处理的异常时回调这个接口
			 * @param errorNo 错误号，待定义
			 * @param errorMsg 错误声明
			 */
			@Override
			public void onError(int errorNo, String errorMsg) throws RemoteException
			{
				// Construct arguments to be passed to remote side.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken(RemoteCallbackStub.DESCRIPTOR);
					data.writeInt(errorNo);
					data.writeString(errorMsg);
					// Call the remote side for processing, then waiting for its response.
					this.remote.transact(RemoteCallbackStub.TRANSACTION_onError, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
	
	/**
	 * 当线程出现错误，或者有没有处理的异常时回调这个接口
	 * 
	 * @param errorNo 错误号，待定义
	 * @param errorMsg 错误声明
	 * @throws RemoteException
	 */
	abstract public void onError(int errorNo, String errorMsg) throws RemoteException;
}
