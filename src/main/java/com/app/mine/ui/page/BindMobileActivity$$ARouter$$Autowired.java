/*
 * Copies route arguments into a BindMobileActivity. inject reads the int extra "id" and keeps the
 * field's current value when that extra is absent. It also reads the string extra "type" into
 * typeName.
 */
package com.app.mine.ui.page;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BindMobileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BindMobileActivity substitute = (BindMobileActivity)target;
    substitute.id = substitute.getIntent().getIntExtra("id", substitute.id);
    substitute.typeName = substitute.getIntent().getStringExtra("type");
  }
}
