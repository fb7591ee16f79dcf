package com.pelvolio.dao.bean;

import java.io.Serializable;

public class BasePayBean implements Serializable {
}
