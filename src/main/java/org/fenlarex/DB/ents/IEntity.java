package org.fenlarex.DB.ents;

/// <summary>
/// 所有模型——实体 继承接口类。
/// </summary>
public interface IEntity {
}
